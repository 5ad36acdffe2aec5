/*
 * Holds one URI on an entity component: the uri property reads and writes through a URIAttribute
 * keyed by R.id.glxf_uri, and the companion exposes fixed tables, all keyed by that same id, that
 * describe this single attribute. Both companion() and companionUnsafe() return the same
 * Companion.
 */
package com.meta.spatial.toolkit

import android.net.Uri
import com.meta.spatial.core.A00
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.URIAttribute
import com.meta.spatial.core.URIAttributeData
import com.lorletix.horizonmediaplayer.R

class GLXF(uri: Uri = Uri.EMPTY) : ComponentBase() {
  override var cachable: Boolean = A00
  /**
   * Uri.EMPTY by default; the name "uri" must match the entries in keyStringToKeyIntMap_ and
   * attrMetaData_.
   */
  private val uriAttribute: URIAttribute = URIAttribute("uri", R.id.glxf_uri, this, uri)

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun companion(): ComponentCompanion = Companion

  var uri: Uri by uriAttribute

  override fun typeID(): Int = R.id.glxf_class

  companion object : ComponentCompanion {

    val uriId: Int = R.id.glxf_uri

    val uriData = URIAttributeData(R.id.glxf_uri)

    val attributeKeys_ = intArrayOf(R.id.glxf_uri)

    val attributeTypes_ = intArrayOf(AttributePrimitive.URI.ordinal)

    val attributeTypeCounts_ = intArrayOf(0, 0, 0, 1)

    val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf()

    val keyStringToKeyIntMap_: Map<String, Int> = mapOf("uri" to R.id.glxf_uri)

    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(Pair(R.id.glxf_uri, Pair(RegisteredAttributeType.URI, "uri")))

    /**
     * Builds an instance with an empty Uri, since the constructor's only parameter has a default.
     */
    override val createDefaultInstance: () -> GLXF = { GLXF() }

    override val id: Int = R.id.glxf_class

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeTypes(): IntArray = attributeTypes_

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    /**
     * Returns null for any key other than "uri".
     */
    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> =
        attrMetaData_

    /**
     * Returns an empty array, so no dependents are declared.
     */
    override fun dependents(): Array<Int> = arrayOf()
  }
}
