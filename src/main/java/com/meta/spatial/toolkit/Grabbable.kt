/*
 * Defines a component whose five attributes are delegated properties, each tied to an R.id key,
 * and whose companion describes them to the framework as parallel tables. The key, type, name,
 * metadata and enum tables must list the same attributes under the same ids, so adding or removing
 * one means updating every table. The two booleans and the enum type are registered as INT and the
 * two heights as FLOAT.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.BooleanAttribute
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.EnumAttribute
import com.meta.spatial.core.FloatAttribute
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.defaultCachable
import com.lorletix.horizonmediaplayer.R

/**
 * Lets controllers grab and move an entity ([GrabbableSystem]); its height stays within
 * [minHeight]..[maxHeight].
 */
class Grabbable(
    enabled: Boolean = true,
    type: GrabbableType = GrabbableType.FACE,
    isGrabbed: Boolean = false,
    minHeight: Float = -Float.MAX_VALUE,
    maxHeight: Float = Float.MAX_VALUE,
) : ComponentBase() {
  var enabled: Boolean by BooleanAttribute("enabled", R.id.grabbable_enabled, this, enabled)

  /**
   * Registered as INT; enumClassesMap_ names GrabbableType so the stored value can be turned back
   * into the enum.
   */
  var type: GrabbableType by
      EnumAttribute("type", R.id.grabbable_type, this, GrabbableType::class.java, type)

  /**
   * The Kotlin property is grabbed, but its attribute name is "isGrabbed", so string lookups
   * through keyStringToKeyIntMap must use "isGrabbed".
   */
  var grabbed: Boolean by BooleanAttribute("isGrabbed", R.id.grabbable_is_grabbed, this, isGrabbed)

  /**
   * Together with maxHeight's default of Float.MAX_VALUE, the default of -Float.MAX_VALUE leaves
   * height unbounded.
   */
  var minHeight: Float by FloatAttribute("minHeight", R.id.grabbable_min_height, this, minHeight)

  var maxHeight: Float by FloatAttribute("maxHeight", R.id.grabbable_max_height, this, maxHeight)

  override var cachable: Boolean = defaultCachable

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = id

  companion object : ComponentCompanion {
    override val id: Int = R.id.grabbable_class
    /**
     * Builds an instance with every constructor default: enabled, FACE, not grabbed and unbounded
     * height.
     */
    override val createDefaultInstance: () -> Grabbable = { Grabbable() }
    val attributeKeys_: IntArray =
        intArrayOf(R.id.grabbable_enabled, R.id.grabbable_type, R.id.grabbable_is_grabbed, R.id.grabbable_min_height, R.id.grabbable_max_height)
    val attributeTypes_: IntArray =
        intArrayOf(
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.FLOAT.ordinal,
            AttributePrimitive.FLOAT.ordinal)
    /**
     * The per-bucket counts sum to the five keys: the three INT attributes go in the first slot
     * and the two FLOAT heights in the third.
     */
    val attributeTypeCounts_: IntArray = intArrayOf(3, 0, 2, 0)
    val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf(
            "enabled" to R.id.grabbable_enabled,
            "type" to R.id.grabbable_type,
            "isGrabbed" to R.id.grabbable_is_grabbed,
            "minHeight" to R.id.grabbable_min_height,
            "maxHeight" to R.id.grabbable_max_height)
    /**
     * Gives each key the same type and name that attributeTypes_ and keyStringToKeyIntMap_ give
     * it, so keep all three in step.
     */
    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(
            R.id.grabbable_enabled to (RegisteredAttributeType.INT to "enabled"),
            R.id.grabbable_type to (RegisteredAttributeType.INT to "type"),
            R.id.grabbable_is_grabbed to (RegisteredAttributeType.INT to "isGrabbed"),
            R.id.grabbable_min_height to (RegisteredAttributeType.FLOAT to "minHeight"),
            R.id.grabbable_max_height to (RegisteredAttributeType.FLOAT to "maxHeight"))
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf(R.id.grabbable_type to GrabbableType::class.java)

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeTypes(): IntArray = attributeTypes_

    /**
     * Advertises that attributeTypeCounts() returns real per-bucket counts.
     */
    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
  }
}
