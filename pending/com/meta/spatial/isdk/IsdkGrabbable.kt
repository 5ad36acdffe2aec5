/*
 * Declares an entity component with five attributes: an enabled flag, a grab state, a movement
 * type, a responsiveness value and a billboard orientation vector. Each instance property is
 * delegated to an attribute object that pairs a string name with an R.id key and holds the value
 * on this component. The companion object holds the metadata for all instances: parallel key and
 * type arrays, per-type counts, the enum class for each enum attribute, and name-to-key and
 * key-to-name maps. Its overrides hand those tables out, and createDefaultInstance builds an
 * instance from the constructor defaults.
 */
package com.meta.spatial.isdk

import com.meta.spatial.core.A00
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.BooleanAttribute
import com.meta.spatial.core.BooleanAttributeData
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.EnumAttribute
import com.meta.spatial.core.EnumAttributeData
import com.meta.spatial.core.FloatAttribute
import com.meta.spatial.core.FloatAttributeData
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.Vector3
import com.meta.spatial.core.Vector3Attribute
import com.meta.spatial.core.Vector3AttributeData
import com.lorletix.horizonmediaplayer.R

/**
 * Constructor arguments only seed the delegated attributes below, so a default instance is
 * disabled, NotGrabbed, Direct, has responsiveness 0.15f and a zero vector orientation.
 */
class IsdkGrabbable(
    enabled: Boolean = false,
    grabState: IsdkGrabState = IsdkGrabState.NotGrabbed,
    movementType: IsdkGrabMovementType = IsdkGrabMovementType.Direct,
    responsiveness: Float = 0.15f,
    billboardOrientation: Vector3 = Vector3(0f, 0f, 0f),
) : ComponentBase() {
  var enabled: Boolean by BooleanAttribute("enabled", R.id.isdk_grabbable_enabled, this, enabled)
  /**
   * The Class object is passed so the delegate can map stored values back to IsdkGrabState
   * constants, and enumClassesMap_ lists the same class under the same key.
   */
  var grabState: IsdkGrabState by
      EnumAttribute<IsdkGrabState>(
          "grabState",
          R.id.isdk_grabbable_grab_state,
          this,
          IsdkGrabState::class.java,
          grabState,
      )
  var movementType: IsdkGrabMovementType by
      EnumAttribute<IsdkGrabMovementType>(
          "movementType",
          R.id.isdk_grabbable_movement_type,
          this,
          IsdkGrabMovementType::class.java,
          movementType,
      )
  var responsiveness: Float by
      FloatAttribute("responsiveness", R.id.isdk_grabbable_responsiveness, this, responsiveness)
  var billboardOrientation: Vector3 by
      Vector3Attribute(
          "billboardOrientation",
          R.id.isdk_grabbable_billboard_orientation,
          this,
          billboardOrientation,
      )
  override var cachable: Boolean = A00

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  /**
   * Returns the companion's id, so every IsdkGrabbable instance reports the same type ID no matter
   * what its attribute values are.
   */
  override fun typeID(): Int = id

  companion object Companion : ComponentCompanion {
    override val id: Int = R.id.isdk_grabbable_class
    val attributeTypeCounts_: IntArray = intArrayOf(3, 0, 4, 0)
    /**
     * Index i here matches index i in attributeTypes_, so the order of the two arrays must change
     * together. For example, index 3 is responsiveness in this array and FLOAT in attributeTypes_.
     */
    val attributeKeys_: IntArray =
        intArrayOf(
            R.id.isdk_grabbable_enabled,
            R.id.isdk_grabbable_grab_state,
            R.id.isdk_grabbable_movement_type,
            R.id.isdk_grabbable_responsiveness,
            R.id.isdk_grabbable_billboard_orientation,
        )
    // enabled, grabState and movementType are all stored as int attributes
    val attributeTypes_: IntArray =
        intArrayOf(
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.FLOAT.ordinal,
            AttributePrimitive.VECTOR3.ordinal,
        )
    /**
     * Only grabState and movementType appear here, so enabled is an INT attribute with no enum
     * class to convert through.
     */
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> =
        mapOf(
            R.id.isdk_grabbable_grab_state to IsdkGrabState::class.java,
            R.id.isdk_grabbable_movement_type to IsdkGrabMovementType::class.java,
        )
    /**
     * Keys are the same names given to the delegates above, so renaming a property's attribute
     * string requires the same change here and in attrMetaData_.
     */
    val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf(
            "enabled" to R.id.isdk_grabbable_enabled,
            "grabState" to R.id.isdk_grabbable_grab_state,
            "movementType" to R.id.isdk_grabbable_movement_type,
            "responsiveness" to R.id.isdk_grabbable_responsiveness,
            "billboardOrientation" to R.id.isdk_grabbable_billboard_orientation,
        )
    /**
     * Holds the same type and name data as the arrays and name map, but is keyed by attribute id
     * for lookup in the other direction.
     */
    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(
            R.id.isdk_grabbable_enabled to Pair(RegisteredAttributeType.INT, "enabled"),
            R.id.isdk_grabbable_grab_state to Pair(RegisteredAttributeType.INT, "grabState"),
            R.id.isdk_grabbable_movement_type to
                Pair(RegisteredAttributeType.INT, "movementType"),
            R.id.isdk_grabbable_responsiveness to
                Pair(RegisteredAttributeType.FLOAT, "responsiveness"),
            R.id.isdk_grabbable_billboard_orientation to
                Pair(RegisteredAttributeType.VECTOR3, "billboardOrientation"),
        )
    /**
     * Uses no arguments, so every field takes the constructor defaults listed at the class header.
     */
    override val createDefaultInstance: () -> IsdkGrabbable = { IsdkGrabbable() }

    val enabledId: Int = R.id.isdk_grabbable_enabled

    val grabStateId: Int = R.id.isdk_grabbable_grab_state

    val movementTypeId: Int = R.id.isdk_grabbable_movement_type

    val responsivenessId: Int = R.id.isdk_grabbable_responsiveness

    val billboardOrientationId: Int = R.id.isdk_grabbable_billboard_orientation

    /**
     * These descriptors wrap the same R.id keys as the properties and give typed access to each
     * attribute by id.
     */
    val enabledData: BooleanAttributeData = BooleanAttributeData(R.id.isdk_grabbable_enabled)

    val grabStateData: EnumAttributeData = EnumAttributeData(R.id.isdk_grabbable_grab_state)

    val movementTypeData: EnumAttributeData = EnumAttributeData(R.id.isdk_grabbable_movement_type)

    val responsivenessData: FloatAttributeData = FloatAttributeData(R.id.isdk_grabbable_responsiveness)

    val billboardOrientationData: Vector3AttributeData = Vector3AttributeData(R.id.isdk_grabbable_billboard_orientation)

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> =
        attrMetaData_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeTypes(): IntArray = attributeTypes_

    /**
     * An empty array means this component declares no dependent components.
     */
    override fun dependents(): Array<Int> = emptyArray()

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    /**
     * Map lookup returns null for any name not among the five attributes, including a name with
     * different capitalization.
     */
    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
  }
}
