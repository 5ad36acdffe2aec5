/*
 * A component that holds one controller's input state as seven attributes: held and changed button
 * bitmasks, an active flag, a controller kind, direct-touch settings and a laser flag. Each
 * property is a delegate built from a key id in the companion, so reads and writes go through that
 * attribute object and not a plain field. The companion gives the registry the key ids, per-key
 * types, names, the enum class for `type` and a default-instance factory. The three helper methods
 * combine `buttonState` and `changedButtons` to tell whether buttons are held, newly pressed or
 * newly released.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.A00
import com.meta.spatial.core.BooleanAttribute
import com.meta.spatial.core.BooleanAttributeData
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.EnumAttribute
import com.meta.spatial.core.EnumAttributeData
import com.meta.spatial.core.IntAttribute
import com.meta.spatial.core.IntAttributeData
import com.meta.spatial.core.RegisteredAttributeType
import com.lorletix.horizonmediaplayer.R
import app.support.AndroidCompatUtil
import app.support.AsyncUtils
import app.support.CollectionUtils
import app.support.ImmutableMapBuilders
import app.support.MapFactory
import app.support.Preconditions2

/**
 * Constructor arguments are only initial values handed to the attribute delegates; with all
 * defaults the controller is inactive, has no bits set, is of kind CONTROLLER and has the laser
 * on.
 */
class Controller(
    buttonState: Int = 0,
    changedButtons: Int = 0,
    isActive: Boolean = false,
    type: ControllerType = ControllerType.CONTROLLER,
    directTouchEnabled: Boolean = false,
    directTouchButtonState: Int = 0,
    laserEnabled: Boolean = true,
) : ComponentBase() {

  override fun companion(): ComponentCompanion {
    return Companion
  }

  /**
   * Returns the same companion as companion(), so both paths give identical metadata.
   */
  override fun companionUnsafe(): ComponentCompanion {
    return Companion
  }

  override fun typeID(): Int = Companion.id

  public override var cachable: Boolean = A00

  /**
   * Bitmask with one bit per button; a set bit means that button is down, as isDown reads it.
   */
  var buttonState: Int by IntAttribute("buttonState", buttonStateId, this, buttonState)

  /**
   * Bitmask of buttons whose state changed; it is only meaningful together with buttonState in
   * isPressed and isReleased.
   */
  var changedButtons: Int by
      IntAttribute("changedButtons", changedButtonsId, this, changedButtons)

  var isActive: Boolean by BooleanAttribute("isActive", isActiveId, this, isActive)

  /**
   * The ControllerType class is passed so the stored value can be mapped back to an enum constant;
   * it matches the entry in enumClassesMap_.
   */
  var type: ControllerType by EnumAttribute("type", typeId, this, ControllerType::class.java, type)

  var directTouchEnabled: Boolean by
      BooleanAttribute("directTouchEnabled", directTouchEnabledId, this, directTouchEnabled)

  var directTouchButtonState: Int by
      IntAttribute("directTouchButtonState", directTouchButtonStateId, this, directTouchButtonState)

  var laserEnabled: Boolean by
      BooleanAttribute("laserEnabled", laserEnabledId, this, laserEnabled)
  // ------ Component-specific extensions

  fun isDown(buttonBits: Int): Boolean = buttonState.and(buttonBits) != 0
  
  /**
   * A changed bit that is now set means a press; e.g. buttonState=0b0110, changedButtons=0b0011
   * gives 0b0010, so isPressed(0b0010) is true but isPressed(0b0100) is false because that button
   * was already held.
   */
  fun isPressed(buttonBits: Int): Boolean = (changedButtons.and(buttonState)).and(buttonBits) != 0
  
  /**
   * A changed bit that is now clear means a release; e.g. buttonState=0b0100,
   * changedButtons=0b0011 gives 0b0011, so isReleased(0b0001) is true.
   */
  fun isReleased(buttonBits: Int): Boolean = (buttonState.inv().and(changedButtons)).and(buttonBits) != 0
  
/**
   * Companion singleton holding type-related constants and static methods.
   */
  companion object : ComponentCompanion {
        override val id: Int = R.id.controller_class
        override fun dependents(): Array<Int> = AndroidCompatUtil.emptyIntegerArray()
        /**
         * Key order here matches attributeTypes_, attrMetaData_ and keyStringToKeyIntMap_; adding
         * an attribute means extending all of them and the count in attributeTypeCounts_.
         */
        val attributeKeys_: IntArray = intArrayOf(R.id.controller_button_state, R.id.controller_changed_buttons, R.id.controller_is_active, R.id.controller_type, R.id.controller_direct_touch_enabled, R.id.controller_direct_touch_button_state, R.id.controller_laser_enabled )
        override fun attributeKeys(): IntArray = attributeKeys_
        val attributeTypes_: IntArray = kotlin.run { val i=CollectionUtils.defaultAttributeType(); intArrayOf(i,i,i,i,i,i,i) }
        override fun attributeTypes(): IntArray = attributeTypes_
        val enumClassesMap_: Map<Int, Class<out Enum<*>>> = MapFactory.singleEntryMap(R.id.controller_type, ControllerType::class.java)
        override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_
        /**
         * Every attribute is registered as INT, including the Boolean and enum ones.
         */
        val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> = ImmutableMapBuilders.linkedMapOf<Int, Pair<RegisteredAttributeType, String>>( 
            Preconditions2.attrMetaPair<RegisteredAttributeType, String, Int>(RegisteredAttributeType.INT, "buttonState", R.id.controller_button_state), Preconditions2.attrMetaPair<RegisteredAttributeType, String, Int>(RegisteredAttributeType.INT, "changedButtons", R.id.controller_changed_buttons), Preconditions2.attrMetaPair<RegisteredAttributeType, String, Int>(RegisteredAttributeType.INT, "isActive", R.id.controller_is_active), Preconditions2.attrMetaPair<RegisteredAttributeType, String, Int>(RegisteredAttributeType.INT, "type", R.id.controller_type), Preconditions2.attrMetaPair<RegisteredAttributeType, String, Int>(RegisteredAttributeType.INT, "directTouchEnabled", R.id.controller_direct_touch_enabled), Preconditions2.attrMetaPair<RegisteredAttributeType, String, Int>(RegisteredAttributeType.INT, "directTouchButtonState", R.id.controller_direct_touch_button_state), Preconditions2.attrMetaPair<RegisteredAttributeType, String, Int>(RegisteredAttributeType.INT, "laserEnabled", R.id.controller_laser_enabled)   )
        override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_
        /**
         * Builds an instance with every constructor default.
         */
        override val createDefaultInstance: () -> Controller = { Controller() }
        override fun attributeTypeCountAvailable(): Boolean = true
        /**
         * The first slot holds all seven attributes, the same number as in attributeKeys_; the
         * other three slots are zero.
         */
        val attributeTypeCounts_: IntArray = intArrayOf(7, 0, 0, 0)
        override fun attributeTypeCounts(): IntArray = attributeTypeCounts_
        val keyStringToKeyIntMap_: Map<String, Int> = ImmutableMapBuilders.linkedMapOf("buttonState" to R.id.controller_button_state, "changedButtons" to R.id.controller_changed_buttons, "isActive" to R.id.controller_is_active, "type" to R.id.controller_type, "directTouchEnabled" to R.id.controller_direct_touch_enabled, "directTouchButtonState" to R.id.controller_direct_touch_button_state, "laserEnabled" to R.id.controller_laser_enabled)
        /**
         * Looks up a property name such as "laserEnabled" in keyStringToKeyIntMap_ to get its key
         * id.
         */
        override fun keyStringToKeyIntMap(keyString: String): Int? = AsyncUtils.getIntegerFromMap(keyString,keyStringToKeyIntMap_)
        /**
         * The Id fields are what the instance delegates are built with; each Data object wraps the
         * same id.
         */
        val buttonStateId: Int = R.id.controller_button_state
        val buttonStateData: IntAttributeData = IntAttributeData(R.id.controller_button_state)
        val changedButtonsId: Int = R.id.controller_changed_buttons
        val changedButtonsData: IntAttributeData = IntAttributeData(R.id.controller_changed_buttons)
        val isActiveId: Int = R.id.controller_is_active
        val isActiveData: BooleanAttributeData = BooleanAttributeData(R.id.controller_is_active)
        val typeId: Int = R.id.controller_type
        val typeData: EnumAttributeData = EnumAttributeData(R.id.controller_type)
        val directTouchEnabledId: Int = R.id.controller_direct_touch_enabled
        val directTouchEnabledData: BooleanAttributeData = BooleanAttributeData(R.id.controller_direct_touch_enabled)
        val directTouchButtonStateId: Int = R.id.controller_direct_touch_button_state
        val directTouchButtonStateData: IntAttributeData = IntAttributeData(R.id.controller_direct_touch_button_state)
        val laserEnabledId: Int = R.id.controller_laser_enabled
        val laserEnabledData: BooleanAttributeData = BooleanAttributeData(R.id.controller_laser_enabled)
      }
}
