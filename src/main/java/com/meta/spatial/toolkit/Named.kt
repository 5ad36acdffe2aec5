/*
 * Defines an entity component holding one string attribute, name, which defaults to "n/a". The
 * companion describes the schema to the framework: one attribute key, its STRING type, its lookup
 * string and its metadata, all tied to the same resource id. The name property delegates reads and
 * writes to a StringAttribute bound to this instance and that key.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.StringAttribute
import com.meta.spatial.core.StringAttributeData
import com.meta.spatial.core.cbEnableCaching

class Named(
    name: String = "n/a"
) : ComponentBase() {
  companion object : ComponentCompanion {
    override val id: Int = com.lorletix.horizonmediaplayer.R.id.named_class
    override fun dependents(): Array<Int> = emptyArray()
    val attributeKeys_: IntArray = intArrayOf(com.lorletix.horizonmediaplayer.R.id.named_name)
    override fun attributeKeys(): IntArray = attributeKeys_
    val attributeTypes_: IntArray =
        intArrayOf(AttributePrimitive.STRING.ordinal)
    override fun attributeTypes(): IntArray = attributeTypes_
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> =
        mapOf()
    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_
    /**
     * Counts of attributes per type slot; they total one, matching the single entry in
     * attributeKeys_.
     */
    val attributeTypeCounts_: IntArray =
        intArrayOf(0, 0, 0, 1)
    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_
    override fun attributeTypeCountAvailable(): Boolean = true
    /**
     * Factory the framework can call for a default instance, whose name is "n/a".
     */
    override val createDefaultInstance: () -> Named = { Named() }
    /**
     * Returns null for any key string other than "name".
     */
    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_
    /**
     * Declared after the lookup function that reads it, which is fine because it is only read when
     * called, after the companion is initialized.
     */
    val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf(
            "name" to com.lorletix.horizonmediaplayer.R.id.named_name)
    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(
            com.lorletix.horizonmediaplayer.R.id.named_name to
                Pair(RegisteredAttributeType.STRING, "name"))
    val nameId: Int = com.lorletix.horizonmediaplayer.R.id.named_name
    val nameData: StringAttributeData = StringAttributeData(com.lorletix.horizonmediaplayer.R.id.named_name)

  }

  override fun typeID(): Int = Named.id
  override fun companion(): ComponentCompanion = Named
  var name: String by
      StringAttribute(
          "name",
          com.lorletix.horizonmediaplayer.R.id.named_name,
          this,
          name
      )
  override var cachable: Boolean = cbEnableCaching

  override fun companionUnsafe(): ComponentCompanion = Named
}
