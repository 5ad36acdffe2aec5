/*
 * Stores a rounded box's min corner, max corner and per-axis radius as three Vector3 attributes of
 * an ECS component. Each public property reads and writes through a private Vector3Attribute,
 * passing it the matching KProperty from the companion's delegatedProperties array. The companion
 * describes the schema to the runtime: the type id, the three attribute keys, their primitive
 * types, name-to-key lookup and metadata, and a factory for a default instance. It also exposes
 * per-attribute data handles and a mesh URI.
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
import com.meta.spatial.core.defaultCachable
import com.lorletix.horizonmediaplayer.R
import kotlin.reflect.KProperty

/**
 * With no arguments the box spans (0,0,0) to (1,1,1) with radius 0.1 on each axis, which is what
 * createDefaultInstance produces.
 */
public class RoundedBox(
    min: Vector3 = Vector3(0f, 0f, 0f),
    max: Vector3 = Vector3(1f, 1f, 1f),
    radius: Vector3 = Vector3(0.1f, 0.1f, 0.1f)
) : ComponentBase() {
  override var cachable: Boolean = defaultCachable

  /**
   * The properties use indexes 0, 1 and 2 of delegatedProperties for min, max and radius, so
   * reordering that array would hand each attribute the wrong property.
   */
  public var min: Vector3
    get() = minAttribute.getValue(this, delegatedProperties[0])
    set(value) {
      minAttribute.setValue(this, delegatedProperties[0], value)
    }

  public var max: Vector3
    get() = maxAttribute.getValue(this, delegatedProperties[1])
    set(value) {
      maxAttribute.setValue(this, delegatedProperties[1], value)
    }

  public var radius: Vector3
    get() = radiusAttribute.getValue(this, delegatedProperties[2])
    set(value) {
      radiusAttribute.setValue(this, delegatedProperties[2], value)
    }

  /**
   * Each attribute takes its name, its registered key and the constructor argument as its initial
   * value; the properties above have no backing field, so all state lives here.
   */
  private val minAttribute: Vector3Attribute = Vector3Attribute("min", Companion.minId, this, min)
  private val maxAttribute: Vector3Attribute = Vector3Attribute("max", Companion.maxId, this, max)
  private val radiusAttribute: Vector3Attribute =
      Vector3Attribute("radius", Companion.radiusId, this, radius)

  override fun typeID(): Int = Companion.id

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun companion(): ComponentCompanion = Companion

  public companion object : ComponentCompanion {
    override val id: Int = R.id.rounded_box_class

    public val minId: Int = R.id.rounded_box_min

    public val maxId: Int = R.id.rounded_box_max

    public val radiusId: Int = R.id.rounded_box_radius

    override fun attributeTypeCountAvailable(): Boolean = true

    // three Vector3 attributes contribute nine components
    public val attributeTypeCounts_: IntArray = intArrayOf(0, 0, 9, 0)

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    /**
     * These keys, the entries in attributeTypes_ and both maps all list min, max and radius;
     * adding an attribute means extending each of them together with attributeTypeCounts_.
     */
    public val attributeKeys_: IntArray =
        intArrayOf(Companion.minId, Companion.maxId, Companion.radiusId)

    override fun attributeKeys(): IntArray = attributeKeys_

    public val attributeTypes_: IntArray =
        intArrayOf(
            AttributePrimitive.VECTOR3.ordinal,
            AttributePrimitive.VECTOR3.ordinal,
            AttributePrimitive.VECTOR3.ordinal)

    override fun attributeTypes(): IntArray = attributeTypes_

    /**
     * No attribute is an enum, so this map stays empty.
     */
    public val enumClassesMap_: Map<Int, Class<out Enum<*>>> = emptyMap<Int, Class<out Enum<*>>>()

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    public val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf(
            "min" to Companion.minId,
            "max" to Companion.maxId,
            "radius" to Companion.radiusId)

    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]

    public val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(
            Companion.minId to Pair<RegisteredAttributeType, String>(RegisteredAttributeType.VECTOR3, "min"),
            Companion.maxId to Pair<RegisteredAttributeType, String>(RegisteredAttributeType.VECTOR3, "max"),
            Companion.radiusId to Pair<RegisteredAttributeType, String>(RegisteredAttributeType.VECTOR3, "radius"))

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_

    override fun dependents(): Array<Int> = arrayOf()

    override val createDefaultInstance: () -> RoundedBox = { RoundedBox() }

    public val minData: Vector3AttributeData = Vector3AttributeData(Companion.minId)

    public val maxData: Vector3AttributeData = Vector3AttributeData(Companion.maxId)

    public val radiusData: Vector3AttributeData = Vector3AttributeData(Companion.radiusId)

    public val URI: Uri = Uri.parse("mesh://roundedbox")

    // property references handed to the attribute delegates
    private val delegatedProperties: Array<KProperty<*>> =
        arrayOf(RoundedBox::min, RoundedBox::max, RoundedBox::radius)
  }
}
