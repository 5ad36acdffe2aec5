/*
 * Defines an entity component with one enum attribute, state, which selects whether an entity is
 * shown only to its creator or hidden only from its creator. The state property reads and writes
 * through an EnumAttribute keyed by stateId. The companion object describes that single attribute
 * through its ComponentCompanion overrides, using parallel tables that all use the same resource
 * id.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.EnumAttribute
import com.meta.spatial.core.EnumAttributeData
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.defaultCachable
import com.lorletix.horizonmediaplayer.R

class CreatorVisibility(
    state: CreatorVisibilityState = CreatorVisibilityState.CREATOR_ONLY_VISIBLE
) : ComponentBase() {
  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = com.meta.spatial.toolkit.CreatorVisibility.Companion.id

  override var cachable = defaultCachable

  /**
   * The constructor argument only sets the initial value. Later changes go through this delegate,
   * so stateId must equal the key used in every companion table.
   */
  var state: CreatorVisibilityState by
      EnumAttribute(
          "state",
          com.meta.spatial.toolkit.CreatorVisibility.Companion.stateId,
          this,
          CreatorVisibilityState::class.java,
          state,
      )

  companion object : ComponentCompanion {
    // Number of attributes per primitive type
    val attributeTypeCounts_: IntArray = intArrayOf(1, 0, 0, 0)

    val attributeKeys_: IntArray = intArrayOf(R.id.creator_visibility_state)

    // The enum is stored as an INT primitive, and enumClassesMap_ pairs the same key with
    // CreatorVisibilityState.
    val attributeTypes_: IntArray =
        intArrayOf(
            AttributePrimitive.INT.value, // Enum attribute
        )

    val enumClassesMap_: Map<Int, Class<out Enum<*>>> =
        mapOf(R.id.creator_visibility_state to CreatorVisibilityState::class.java)

    val keyStringToKeyIntMap_: Map<String, Int> = mapOf("state" to R.id.creator_visibility_state)

    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(R.id.creator_visibility_state to Pair(RegisteredAttributeType.INT, "state"))

    // A default instance starts as CREATOR_ONLY_VISIBLE.
    override val createDefaultInstance: () -> com.meta.spatial.toolkit.CreatorVisibility =
        { CreatorVisibility() }

    val stateData: EnumAttributeData = EnumAttributeData(R.id.creator_visibility_state)

    override val id: Int = R.id.creator_visibility_class

    val stateId: Int = R.id.creator_visibility_state

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> =
        attrMetaData_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeTypes(): IntArray = attributeTypes_

    override fun dependents(): Array<Int> = arrayOf()

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    // Only "state" resolves; any other key string returns null.
    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
  }
}
