/*
 * Defines a component with one INT attribute, the ordinal of a ClickState. PanelClickSystem
 * compares it against PRESS_DOWN.ordinal whenever this component changes. Because it is a plain
 * IntAttribute rather than an EnumAttribute, no enum class is registered for it.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.IntAttribute
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.defaultCachable
import com.lorletix.horizonmediaplayer.R

/** Click state of the panels: the ordinal of a [ClickState], read by [PanelClickSystem]. */
class PanelClickState(clickState: Int = 0) : ComponentBase() {
  /**
   * The default 0 is NONE's ordinal and 1 is PRESS_DOWN; PanelClickSystem handles any value other
   * than 1 as a release.
   */
  var clickState: Int by IntAttribute("clickState", R.id.panel_click_state_click_state, this, clickState)

  override var cachable: Boolean = defaultCachable

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = id

  companion object : ComponentCompanion {
    override val id: Int = R.id.panel_click_state_class
    override val createDefaultInstance: () -> PanelClickState = { PanelClickState() }
    val attributeKeys_: IntArray = intArrayOf(R.id.panel_click_state_click_state)
    val attributeTypes_: IntArray = intArrayOf(AttributePrimitive.INT.ordinal)
    /**
     * The single INT attribute fills the first bucket.
     */
    val attributeTypeCounts_: IntArray = intArrayOf(1, 0, 0, 0)
    val keyStringToKeyIntMap_: Map<String, Int> = mapOf("clickState" to R.id.panel_click_state_click_state)
    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(R.id.panel_click_state_click_state to (RegisteredAttributeType.INT to "clickState"))

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeTypes(): IntArray = attributeTypes_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_

    /**
     * This map is empty because clickState is a plain INT attribute.
     */
    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = mapOf()

    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
  }
}
