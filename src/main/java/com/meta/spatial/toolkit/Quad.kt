/*
 * Defines an entity component that holds the min and max corners of a quad mesh as two Vector2
 * attributes. The companion describes this layout to the component system: keys, primitive types,
 * per-type counts, string-to-key lookup and metadata, all tied to the same resource ids. The
 * default corners are Vector2(0) and Vector2(1), and URI names the quad mesh.
 */
package com.meta.spatial.toolkit

import android.net.Uri
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector2Attribute
import com.meta.spatial.core.Vector2AttributeData
import com.meta.spatial.core.cbEnableCaching
import com.lorletix.horizonmediaplayer.R

/**
 * A component defining a quad mesh
 */
public class Quad(
  min: Vector2 = Vector2(0.0f),
  max: Vector2 = Vector2(1.0f),
) : ComponentBase() {
  override var cachable: Boolean = cbEnableCaching

  /**
   * Reads and writes go through the attribute delegate under R.id.quad_min, so the constructor
   * argument is only the starting value.
   */
  public var min: Vector2 by Vector2Attribute("min", R.id.quad_min, this, min)

  public var max: Vector2 by Vector2Attribute("max", R.id.quad_max, this, max)

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = R.id.quad_class

  public companion object : ComponentCompanion {
    public val attributeTypeCounts_: IntArray = intArrayOf(0, 0, 4, 0)

    /**
     * attributeKeys_ and attributeTypes_ are parallel arrays: index i of each describes the same
     * attribute, so both must change together.
     */
    public val attributeKeys_: IntArray = intArrayOf(R.id.quad_min, R.id.quad_max)

    public val attributeTypes_: IntArray =
      intArrayOf(AttributePrimitive.VECTOR2.ordinal, AttributePrimitive.VECTOR2.ordinal)

    public val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf()

    public val keyStringToKeyIntMap_: Map<String, Int> =
      mapOf("min" to R.id.quad_min, "max" to R.id.quad_max)

    public val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
      mapOf(
        R.id.quad_min to Pair(RegisteredAttributeType.VECTOR2, "min"),
        R.id.quad_max to Pair(RegisteredAttributeType.VECTOR2, "max"),
      )

    public val URI: Uri = Uri.parse("mesh://quad")

    /**
     * Builds a Quad with the default corners Vector2(0) and Vector2(1).
     */
    override val createDefaultInstance: () -> Quad = { Quad() }

    public val minData: Vector2AttributeData = Vector2AttributeData(R.id.quad_min)

    public val maxData: Vector2AttributeData = Vector2AttributeData(R.id.quad_max)

    override val id: Int = R.id.quad_class

    public val minId: Int = R.id.quad_min

    public val maxId: Int = R.id.quad_max

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> =
      attrMetaData_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeTypes(): IntArray = attributeTypes_

    override fun dependents(): Array<Int> = arrayOf()

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    /**
     * Returns null for any name other than "min" or "max".
     */
    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
  }
}
