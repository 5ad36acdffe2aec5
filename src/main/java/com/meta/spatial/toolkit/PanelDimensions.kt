/*
 * Defines an ECS component holding one two-dimensional vector, the panel dimensions, which
 * defaults to 0.75 by 1.0. The value is stored in a Vector2Attribute delegate keyed by an Android
 * resource id. The companion describes that single attribute to the runtime: its key, primitive
 * type, registered type and string name, all under the same resource id. typeID returns the class
 * resource id, and both companion accessors return the shared companion, whose
 * createDefaultInstance builds a default instance.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector2Attribute
import com.meta.spatial.core.Vector2AttributeData
import com.meta.spatial.core.cbEnableCaching
import com.lorletix.horizonmediaplayer.R

/** This Component is the desired dimensions of the panel in the scene. It should be attached
 * to the same entity as a [Panel] Component to automatically apply the specified dimensions
 * to the panel in the scene. */
class PanelDimensions(dimensions: Vector2 = Vector2(0.75f, 1.0f)) : ComponentBase() {
  companion object : ComponentCompanion {
    override val id: Int = R.id.panel_dimensions_class
    val dimensionsId: Int = R.id.panel_dimensions_dimensions

    val attributeTypeCounts_: IntArray = intArrayOf(0, 0, 2, 0)
    val attributeKeys_: IntArray = intArrayOf(R.id.panel_dimensions_dimensions)
    val attributeTypes_: IntArray = intArrayOf(AttributePrimitive.VECTOR2.ordinal)
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf()
    /**
     * Only the name "dimensions" resolves to a key, so keyStringToKeyIntMap returns null for any
     * other string.
     */
    val keyStringToKeyIntMap_: Map<String, Int> = mapOf("dimensions" to R.id.panel_dimensions_dimensions)
    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(R.id.panel_dimensions_dimensions to Pair(RegisteredAttributeType.VECTOR2, "dimensions"))
    override val createDefaultInstance: () -> PanelDimensions = { PanelDimensions() }
    val dimensionsData: Vector2AttributeData = Vector2AttributeData(R.id.panel_dimensions_dimensions)

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeTypes(): IntArray = attributeTypes_

    override fun dependents(): Array<Int> = arrayOf()

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
  }

  override var cachable: Boolean = cbEnableCaching

  /**
   * Reads and writes go through Vector2Attribute, which receives the attribute name, its key, the
   * owning component and the constructor's starting value.
   */
  var dimensions: Vector2 by Vector2Attribute(
      "dimensions",
      R.id.panel_dimensions_dimensions,
      this,
      dimensions)

  override fun typeID(): Int = R.id.panel_dimensions_class
  override fun companion(): ComponentCompanion = Companion
  override fun companionUnsafe(): ComponentCompanion = Companion
}
