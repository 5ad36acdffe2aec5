/*
 * Defines an ECS component with two attributes, a registered session id and an audio type. Its
 * property delegates read and write through ids from R.id. The companion repeats those ids in
 * parallel tables keyed by position, by name or by id, and the ComponentCompanion overrides hand
 * those tables out.
 */
package com.meta.spatial.spatialaudio

import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.EnumAttribute
import com.meta.spatial.core.IntAttribute
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.defaultCachable
import com.lorletix.horizonmediaplayer.R

/**
 * Makes an entity the emitter of an audio session: [value] is the id registered with
 * [AudioSessionManagerSystem.registerAudioSessionId], [type] its channel layout.
 */
class AudioSessionId(value: Int = 0, type: AudioType = AudioType.MONO) : ComponentBase() {
  /**
   * The name "value" and its id must match the entries in keyStringToKeyIntMap_ and attrMetaData_.
   */
  var value: Int by IntAttribute("value", R.id.audio_session_id_value, this, value)
  /**
   * An enum kept as INT in every type table, with AudioType listed in enumClassesMap_ under the
   * same id.
   */
  var type: AudioType by
      EnumAttribute("type", R.id.audio_session_id_type, this, AudioType::class.java, type)

  override var cachable: Boolean = defaultCachable

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = id

  companion object : ComponentCompanion {
    override val id: Int = R.id.audio_session_id_class
    override val createDefaultInstance: () -> AudioSessionId = { AudioSessionId() }
    /**
     * Position i here pairs with position i of attributeTypes_.
     */
    val attributeKeys_: IntArray = intArrayOf(R.id.audio_session_id_value, R.id.audio_session_id_type)
    val attributeTypes_: IntArray =
        intArrayOf(AttributePrimitive.INT.ordinal, AttributePrimitive.INT.ordinal)
    /**
     * The first entry equals the number of INT-typed attributes, 2 here, as it does in the other
     * components' tables.
     */
    val attributeTypeCounts_: IntArray = intArrayOf(2, 0, 0, 0)
    val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf("value" to R.id.audio_session_id_value, "type" to R.id.audio_session_id_type)
    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(
            R.id.audio_session_id_value to (RegisteredAttributeType.INT to "value"),
            R.id.audio_session_id_type to (RegisteredAttributeType.INT to "type"))
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> =
        mapOf(R.id.audio_session_id_type to AudioType::class.java)

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeTypes(): IntArray = attributeTypes_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    /**
     * Unknown names give null.
     */
    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
  }
}
