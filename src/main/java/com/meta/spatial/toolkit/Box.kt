/*
 * Defines a component that stores two Vector3 attributes, min and max, with a companion object
 * that describes them through the ComponentCompanion overrides. Each instance reads and writes min
 * and max through Vector3Attribute delegates bound to this component. The companion's key map, key
 * array, type array and metadata map all list min first and max second, and the default instance
 * comes from the constructor defaults.
 */
package com.meta.spatial.toolkit

import android.net.Uri
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.Vector3
import com.meta.spatial.core.Vector3Attribute
import com.meta.spatial.core.Vector3AttributeData
import com.meta.spatial.core.cbEnableCaching
import com.lorletix.horizonmediaplayer.R

public class Box(min: Vector3 = Vector3(), max: Vector3 = Vector3()) : ComponentBase() {
  public companion object : ComponentCompanion {
    override val id: Int = R.id.box_class

    public val maxId: Int = R.id.box_max

    public val minId: Int = R.id.box_min

    /**
     * Any key other than "min" or "max" makes keyStringToKeyIntMap return null.
     */
    public val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf(
            "min" to minId,
            "max" to maxId,
        )

    /**
     * The key array and the type array below line up by index: index 0 is min and index 1 is max,
     * and both are VECTOR3.
     */
    public val attributeKeys_: IntArray = intArrayOf(minId, maxId)

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]

    public val attributeTypes_: IntArray =
        intArrayOf(
            AttributePrimitive.VECTOR3.ordinal,
            AttributePrimitive.VECTOR3.ordinal,
        )

    override fun attributeTypes(): IntArray = attributeTypes_

    public val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf()

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    public val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(
            minId to (RegisteredAttributeType.VECTOR3 to "min"),
            maxId to (RegisteredAttributeType.VECTOR3 to "max"),
        )

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> =
        attrMetaData_

    public val URI: Uri = Uri.parse("mesh://box")

    override fun dependents(): Array<Int> = arrayOf()

    /**
     * The default instance uses the constructor defaults for both corners.
     */
    override val createDefaultInstance: () -> Box = { Box() }

    public val minData: Vector3AttributeData = Vector3AttributeData(minId)

    public val maxData: Vector3AttributeData = Vector3AttributeData(maxId)

    override fun attributeTypeCountAvailable(): Boolean = true

    public val attributeTypeCounts_: IntArray = intArrayOf(0, 0, 6, 0)

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_
  }

  public override var cachable: Boolean = cbEnableCaching
  /**
   * The attribute objects are declared before the delegated properties below because property
   * initializers run in declaration order, so each delegate has to exist before its property is
   * initialised.
   */
  public val min_attr: Vector3Attribute = Vector3Attribute("min", minId, this, min)
  public val max_attr: Vector3Attribute = Vector3Attribute("max", maxId, this, max)
  /**
   * Max and min keep no fields of their own; every read and write goes through max_attr or
   * min_attr.
   */
  public var max: Vector3 by max_attr

  public var min: Vector3 by min_attr

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = id
}
