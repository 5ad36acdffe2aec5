/*
 * Defines a component of two FLOAT attributes, width and depth, whose ids are also exposed as
 * widthId and depthId. Its companion describes them in width-then-depth order and adds a names
 * array and one mesh URI. Unlike the other components here, its default instance comes from
 * PlaneDefault rather than a constructor call.
 */
package com.meta.spatial.toolkit

import android.net.Uri
import app.support.PlaneDefault
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.FloatAttribute
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.defaultCachable
import com.lorletix.horizonmediaplayer.R

/**
 * Component describing a plane by width and depth, both float attributes, with a shared mesh URI.
 */
class Plane(width: Float = 1.0f, depth: Float = 1.0f) : ComponentBase() {
  // The default plane is 1 by 1.
  var width: Float by FloatAttribute("width", widthId, this, width)

  /**
   * Like width, this is backed by the id that the companion holds as depthId.
   */
  var depth: Float by FloatAttribute("depth", depthId, this, depth)

  override var cachable: Boolean = defaultCachable

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = id

  companion object : ComponentCompanion {
    override val id: Int = R.id.plane_class
    /**
     * These ids are used by the property delegates above and equal the ids in attributeKeys_.
     */
    val widthId: Int = R.id.plane_width
    val depthId: Int = R.id.plane_depth
    // Both attributes are counted in the third (float) type bucket, and the counts sum to 2 to
    // match attributeKeys_.
    val attributeTypeCounts_: IntArray = intArrayOf(0, 0, 2, 0)
    // Order is width in slot 0, then depth in slot 1, and it must match attributeTypes_.
    val attributeKeys_: IntArray = intArrayOf(R.id.plane_width, R.id.plane_depth)
    val attributeTypes_: IntArray = intArrayOf(AttributePrimitive.FLOAT.ordinal, AttributePrimitive.FLOAT.ordinal)
    /**
     * There are no enum attributes, so this map is empty.
     */
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf()
    /**
     * Map order does not matter; only the name-to-id pairs do, and they must match the names given
     * to the FloatAttribute delegates.
     */
    val keyStringToKeyIntMap_: Map<String, Int> = mapOf("depth" to R.id.plane_depth, "width" to R.id.plane_width)
    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(
            R.id.plane_width to (RegisteredAttributeType.FLOAT to "width"),
            R.id.plane_depth to (RegisteredAttributeType.FLOAT to "depth"))
    /**
     * Same order as attributeKeys_: width first, depth second.
     */
    val attributeNames_: Array<String> = arrayOf("width", "depth")
    // A single mesh URI is shared by every Plane instance.
    val meshUri: Uri = Uri.parse("mesh://plane")
    override val createDefaultInstance: () -> Plane = PlaneDefault

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeTypes(): IntArray = attributeTypes_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
  }
}
