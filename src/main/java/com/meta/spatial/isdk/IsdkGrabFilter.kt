/*
 * Declares a component holding four Boolean flags: contact pinch, distance pinch, contact palm and
 * distance palm. Its companion publishes the attribute schema for the component. That schema
 * covers the resource-id keys, their primitive types and per-type counts, a name-to-id lookup,
 * id-to-(type, name) metadata, and a factory for a default instance. Each instance property
 * delegates to a BooleanAttribute bound to one companion id and to this component, seeded from the
 * matching constructor argument.
 */
package com.meta.spatial.isdk

import com.meta.spatial.core.A00
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.BooleanAttribute
import com.meta.spatial.core.BooleanAttributeData
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.RegisteredAttributeType
import com.lorletix.horizonmediaplayer.R

/**
 * Constructor arguments only seed the delegated properties below. With no arguments,
 * handDistancePalm starts false and the other three start true, which is the instance
 * createDefaultInstance returns.
 */
class IsdkGrabFilter(
    handContactPinch: Boolean = true,
    handDistancePinch: Boolean = true,
    handContactPalm: Boolean = true,
    handDistancePalm: Boolean = false,
) : ComponentBase() {

  companion object : ComponentCompanion {
    override val id: Int = R.id.isdk_grab_filter_class

    /**
     * The single nonzero count, 4, equals the number of ids in attributeKeys_ and entries in
     * attributeTypes_. Adding an attribute means updating this count, both arrays, both maps and
     * the id and data fields, all in the same order.
     */
    val attributeTypeCounts_: IntArray = intArrayOf(4, 0, 0, 0)
    val attributeKeys_: IntArray =
        intArrayOf(
            R.id.isdk_grab_filter_hand_contact_pinch,
            R.id.isdk_grab_filter_hand_distance_pinch,
            R.id.isdk_grab_filter_hand_contact_palm,
            R.id.isdk_grab_filter_hand_distance_palm,
        )
    val attributeTypes_: IntArray =
        intArrayOf(
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.INT.ordinal,
        )
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf()
    /**
     * keyStringToKeyIntMap returns null for any string not listed here, so the lookup is exact and
     * case-sensitive.
     */
    val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf(
            "handContactPinch" to R.id.isdk_grab_filter_hand_contact_pinch,
            "handDistancePinch" to R.id.isdk_grab_filter_hand_distance_pinch,
            "handContactPalm" to R.id.isdk_grab_filter_hand_contact_palm,
            "handDistancePalm" to R.id.isdk_grab_filter_hand_distance_palm,
        )
    /**
     * Each name string here matches the name passed to that key's BooleanAttribute further down.
     */
    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(
            R.id.isdk_grab_filter_hand_contact_pinch to
                Pair(RegisteredAttributeType.INT, "handContactPinch"),
            R.id.isdk_grab_filter_hand_distance_pinch to
                Pair(RegisteredAttributeType.INT, "handDistancePinch"),
            R.id.isdk_grab_filter_hand_contact_palm to
                Pair(RegisteredAttributeType.INT, "handContactPalm"),
            R.id.isdk_grab_filter_hand_distance_palm to
                Pair(RegisteredAttributeType.INT, "handDistancePalm"),
        )

    /**
     * Calls the constructor with no arguments, so defaults come from its parameter defaults rather
     * than from any stored state.
     */
    override val createDefaultInstance: () -> IsdkGrabFilter = { IsdkGrabFilter() }

    val handContactPinchId: Int = R.id.isdk_grab_filter_hand_contact_pinch
    val handDistancePinchId: Int = R.id.isdk_grab_filter_hand_distance_pinch
    val handContactPalmId: Int = R.id.isdk_grab_filter_hand_contact_palm
    val handDistancePalmId: Int = R.id.isdk_grab_filter_hand_distance_palm

    /**
     * Each BooleanAttributeData is created once in the companion and wraps only its id, so every
     * instance sees the same object.
     */
    val handContactPinchData: BooleanAttributeData = BooleanAttributeData(handContactPinchId)
    val handDistancePinchData: BooleanAttributeData = BooleanAttributeData(handDistancePinchId)
    val handContactPalmData: BooleanAttributeData = BooleanAttributeData(handContactPalmId)
    val handDistancePalmData: BooleanAttributeData = BooleanAttributeData(handDistancePalmId)

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> =
        attrMetaData_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeTypes(): IntArray = attributeTypes_

    /**
     * An empty array means this component declares no other components that depend on it.
     */
    override fun dependents(): Array<Int> = arrayOf()

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
  }

  override var cachable: Boolean = A00
  override fun typeID(): Int = R.id.isdk_grab_filter_class
  /**
   * Both companion accessors return the same Companion object.
   */
  override fun companion(): ComponentCompanion = Companion
  override fun companionUnsafe(): ComponentCompanion = Companion

  /**
   * The name and id passed here must stay paired with the entry registered in attrMetaData_ and
   * keyStringToKeyIntMap_.
   */
  var handContactPinch: Boolean by
      BooleanAttribute(
          "handContactPinch",
          handContactPinchId,
          this,
          handContactPinch,
      )
  var handDistancePinch: Boolean by
      BooleanAttribute(
          "handDistancePinch",
          handDistancePinchId,
          this,
          handDistancePinch,
      )
  var handContactPalm: Boolean by
      BooleanAttribute(
          "handContactPalm",
          handContactPalmId,
          this,
          handContactPalm,
      )
  /**
   * The last argument is the constructor parameter of the same name, not this property, since
   * property delegates are built during construction.
   */
  var handDistancePalm: Boolean by
      BooleanAttribute(
          "handDistancePalm",
          handDistancePalmId,
          this,
          handDistancePalm,
      )
}
