/*
 * Defines an entity component with two integer attributes, microgestureState and
 * changedMicrogestures, which both default to 0. The companion object lists them to the component
 * framework through parallel key and type arrays, a name-to-id map and metadata pairs, all keyed
 * by generated resource ids. Each public property delegates to its IntAttribute, so reads and
 * writes pass through the attribute bound to this instance.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.IntAttribute
import com.meta.spatial.core.IntAttributeData
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.cbEnableCaching
import com.lorletix.horizonmediaplayer.R

class Microgestures(microgestureState: Int = 0, changedMicrogestures: Int = 0) : ComponentBase() {

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = Companion.id

  companion object : ComponentCompanion {

    @Suppress("UNCHECKED_CAST")
    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> =
        attrMetaData_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeTypes(): IntArray = attributeTypes_

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun dependents(): Array<Int> = arrayOf()

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    override fun keyStringToKeyIntMap(keyString: String): Int? =
        keyStringToKeyIntMap_[keyString]

    /**
     * typeID() returns this id for every instance.
     */
    override val id: Int = R.id.microgestures_class

    val microgestureStateId = R.id.microgestures_microgesture_state
    val microgestureStateData: IntAttributeData =
        IntAttributeData(R.id.microgestures_microgesture_state)
    val changedMicrogesturesId = R.id.microgestures_changed_microgestures
    val changedMicrogesturesData: IntAttributeData =
        IntAttributeData(R.id.microgestures_changed_microgestures)
    /**
     * The order must match attributeTypes_ entry for entry; here both entries are INT.
     */
    val attributeKeys_: IntArray =
        intArrayOf(
            microgestureStateId,
            changedMicrogesturesId,
        )
    val attributeTypes_: IntArray =
        intArrayOf(
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.INT.ordinal,
        )
    val attributeTypeCounts_: IntArray = intArrayOf(2, 0, 0, 0)
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> =
        mapOf()
    /**
     * The keys are the same names passed to the IntAttribute constructors below; a name that is
     * not listed yields null from keyStringToKeyIntMap.
     */
    val keyStringToKeyIntMap_ =
        mapOf(
            "microgestureState" to microgestureStateId,
            "changedMicrogestures" to changedMicrogesturesId,
        )
    val attrMetaData_ =
        mapOf(
            microgestureStateId to Pair(RegisteredAttributeType.INT, "microgestureState"),
            changedMicrogesturesId to Pair(RegisteredAttributeType.INT, "changedMicrogestures"),
        )
    /**
     * Builds an instance with both values at 0 from the constructor defaults.
     */
    override val createDefaultInstance: () -> Microgestures = { Microgestures() }
  }

  /**
   * The constructor argument microgestureState only seeds this attribute; after that, the property
   * reads and writes through the delegate, not through a field.
   */
  private val microgestureStateDelegate =
      IntAttribute(
          "microgestureState",
          microgestureStateId,
          this,
          microgestureState,
      )
  public var microgestureState: Int by microgestureStateDelegate
  private val changedMicrogesturesDelegate =
      IntAttribute(
          "changedMicrogestures",
          changedMicrogesturesId,
          this,
          changedMicrogestures,
      )
  public var changedMicrogestures: Int by changedMicrogesturesDelegate

  /**
   * Starts from cbEnableCaching for each instance, but it is a var, so one instance can change it
   * without affecting others.
   */
  public override var cachable: Boolean = cbEnableCaching
}
