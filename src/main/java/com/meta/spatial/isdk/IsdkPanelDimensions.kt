/*
 * Declares a component holding a panel's size and local offset as two Vector2 attributes. Each
 * property delegates its storage to a Vector2Attribute keyed by a resource id. The companion
 * repeats those ids, types and names in parallel tables and returns them through the
 * ComponentCompanion overrides.
 */
package com.meta.spatial.isdk

import com.meta.spatial.core.A00
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector2Attribute
import com.meta.spatial.core.Vector2AttributeData
import com.lorletix.horizonmediaplayer.R

/**
 * The constructor arguments are only the initial attribute values: dimensions 0.75 by 1.0 and
 * offset Vector2(0.0f).
 */
class IsdkPanelDimensions(
    dimensions: Vector2 = Vector2(0.75f, 1.0f),
    localOffset: Vector2 = Vector2(0.0f)
) : ComponentBase() {
  override var cachable: Boolean = A00

  var dimensions: Vector2 by
      Vector2Attribute("dimensions", R.id.isdk_panel_dimensions_dimensions, this, dimensions)
  var localOffset: Vector2 by
      Vector2Attribute("localOffset", R.id.isdk_panel_dimensions_local_offset, this, localOffset)

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = id

  companion object : ComponentCompanion {
    override val id: Int = R.id.isdk_panel_dimensions_class

    val attributeTypeCounts_: IntArray = intArrayOf(0, 0, 4, 0)
    /**
     * attributeKeys_ and attributeTypes_ are index-aligned: slot 0 is dimensions and slot 1 is
     * localOffset, both VECTOR2. A new attribute must be added to both arrays, to
     * keyStringToKeyIntMap_ and to attrMetaData_ together, or lookups by index, name and id
     * disagree.
     */
    val attributeKeys_: IntArray =
        intArrayOf(
            R.id.isdk_panel_dimensions_dimensions, R.id.isdk_panel_dimensions_local_offset)
    val attributeTypes_: IntArray =
        intArrayOf(AttributePrimitive.VECTOR2.ordinal, AttributePrimitive.VECTOR2.ordinal)
    /**
     * Empty because neither attribute is an enum.
     */
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf()
    val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf(
            "dimensions" to R.id.isdk_panel_dimensions_dimensions,
            "localOffset" to R.id.isdk_panel_dimensions_local_offset)
    /**
     * Maps each attribute id to its registered type and to the same name used as the key in
     * keyStringToKeyIntMap_.
     */
    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(
            R.id.isdk_panel_dimensions_dimensions to
                Pair(RegisteredAttributeType.VECTOR2, "dimensions"),
            R.id.isdk_panel_dimensions_local_offset to
                Pair(RegisteredAttributeType.VECTOR2, "localOffset"))

    /**
     * Built from the constructor defaults, so a default instance has dimensions (0.75, 1.0) and
     * offset Vector2(0.0f).
     */
    override val createDefaultInstance: () -> IsdkPanelDimensions = { IsdkPanelDimensions() }

    /**
     * These repeat the key ids so callers can refer to one attribute without indexing
     * attributeKeys_.
     */
    val dimensionsId: Int = R.id.isdk_panel_dimensions_dimensions
    val localOffsetId: Int = R.id.isdk_panel_dimensions_local_offset
    val dimensionsData: Vector2AttributeData =
        Vector2AttributeData(R.id.isdk_panel_dimensions_dimensions)
    val localOffsetData: Vector2AttributeData =
        Vector2AttributeData(R.id.isdk_panel_dimensions_local_offset)

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> =
        attrMetaData_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeTypes(): IntArray = attributeTypes_

    /**
     * No other components are declared as dependents.
     */
    override fun dependents(): Array<Int> = arrayOf()

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    /**
     * The lookup is case-sensitive and returns null for any name other than "dimensions" or
     * "localOffset".
     */
    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
  }
}
