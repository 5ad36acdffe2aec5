/*
 * Holds an entity's per-axis scale as a single Vector3 attribute in an ECS component. The scale
 * property reads and writes through a private Vector3Attribute, handing it the KProperty at index
 * 0 of the companion's delegatedProperties. The companion publishes the schema the runtime needs:
 * the type id, one VECTOR3 attribute key, name-to-key lookup, metadata and a factory for a default
 * instance. ScaleLoader builds this component from XML, and ScaleSystem pushes changed values to
 * scene objects.
 */
package com.meta.spatial.toolkit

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
 * The default of (1,1,1) is what createDefaultInstance yields.
 */
public class Scale(scale: Vector3 = Vector3(1f, 1f, 1f)) : ComponentBase() {
  override var cachable: Boolean = defaultCachable

  public var scale: Vector3
    get() = scaleAttribute.getValue(this, delegatedProperties[0])
    set(value) {
      scaleAttribute.setValue(this, delegatedProperties[0], value)
    }

  /**
   * The constructor argument becomes the initial value, stored under scaleId with the name "scale"
   * to match keyStringToKeyIntMap_.
   */
  private val scaleAttribute: Vector3Attribute = Vector3Attribute("scale", Companion.scaleId, this, scale)

  override fun typeID(): Int = Companion.id

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun companion(): ComponentCompanion = Companion

  public companion object : ComponentCompanion {
    override val id: Int = R.id.scale_class

    public val scaleId: Int = R.id.scale_scale

    override fun attributeTypeCountAvailable(): Boolean = true

    // one Vector3 attribute contributes three components
    public val attributeTypeCounts_: IntArray = intArrayOf(0, 0, 3, 0)

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    public val attributeKeys_: IntArray = intArrayOf(Companion.scaleId)

    override fun attributeKeys(): IntArray = attributeKeys_

    public val attributeTypes_: IntArray = intArrayOf(AttributePrimitive.VECTOR3.ordinal)

    override fun attributeTypes(): IntArray = attributeTypes_

    public val enumClassesMap_: Map<Int, Class<out Enum<*>>> = emptyMap<Int, Class<out Enum<*>>>()

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    public val keyStringToKeyIntMap_: Map<String, Int> = mapOf("scale" to Companion.scaleId)

    /**
     * Returns null for any name other than "scale".
     */
    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]

    public val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> = mapOf(Companion.scaleId to Pair<RegisteredAttributeType, String>(RegisteredAttributeType.VECTOR3, "scale"))

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_

    override fun dependents(): Array<Int> = arrayOf()

    override val createDefaultInstance: () -> Scale = { Scale() }

    public val scaleData: Vector3AttributeData = Vector3AttributeData(Companion.scaleId)

    // property references handed to the attribute delegate
    private val delegatedProperties: Array<KProperty<*>> = arrayOf(Scale::scale)
  }
}
