/*
 * Defines an ECS component that holds two Vector3 offsets and a StereoOffsetMode, each delegated
 * to an attribute keyed by an R.id value. By default the sources sit one unit to either side on X,
 * two units apart, in local space. The companion lists the three attributes in parallel tables for
 * the ComponentCompanion overrides. Those tables must stay consistent with the names passed to the
 * delegates.
 */
package com.meta.spatial.spatialaudio

import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.EnumAttribute
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.Vector3
import com.meta.spatial.core.Vector3Attribute
import com.meta.spatial.core.defaultCachable
import com.lorletix.horizonmediaplayer.R

/** Positions of the left and right sources of a stereo session, in the space [mode] names. */
class AudioSessionStereoOffsets(
    leftOffset: Vector3 = Vector3(-1f, 0f, 0f),
    rightOffset: Vector3 = Vector3(1f, 0f, 0f),
    mode: StereoOffsetMode = StereoOffsetMode.LOCAL_SPACE,
) : ComponentBase() {
  var leftOffset: Vector3 by
      Vector3Attribute("leftOffset", R.id.audio_session_stereo_offsets_left_offset, this, leftOffset)
  var rightOffset: Vector3 by
      Vector3Attribute("rightOffset", R.id.audio_session_stereo_offsets_right_offset, this, rightOffset)
  /**
   * Kept as INT in every type table, with StereoOffsetMode listed in enumClassesMap_ under the
   * same id.
   */
  var mode: StereoOffsetMode by
      EnumAttribute(
          "mode", R.id.audio_session_stereo_offsets_mode, this, StereoOffsetMode::class.java, mode)

  override var cachable: Boolean = defaultCachable

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = id

  companion object : ComponentCompanion {
    override val id: Int = R.id.audio_session_stereo_offsets_class
    /**
     * The default instance uses the constructor defaults: offsets at -1 and +1 on X, in
     * LOCAL_SPACE.
     */
    override val createDefaultInstance: () -> AudioSessionStereoOffsets = { AudioSessionStereoOffsets() }
    val attributeKeys_: IntArray =
        intArrayOf(
            R.id.audio_session_stereo_offsets_left_offset,
            R.id.audio_session_stereo_offsets_right_offset,
            R.id.audio_session_stereo_offsets_mode)
    /**
     * Same order as attributeKeys_: two VECTOR3 slots, then INT for the mode.
     */
    val attributeTypes_: IntArray =
        intArrayOf(
            AttributePrimitive.VECTOR3.ordinal,
            AttributePrimitive.VECTOR3.ordinal,
            AttributePrimitive.INT.ordinal)
    /**
     * 6 equals three components for each of the two Vector3 offsets, and 1 is the one INT-typed
     * mode, so the sum need not equal the attribute count.
     */
    val attributeTypeCounts_: IntArray = intArrayOf(1, 0, 6, 0)
    val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf(
            "leftOffset" to R.id.audio_session_stereo_offsets_left_offset,
            "rightOffset" to R.id.audio_session_stereo_offsets_right_offset,
            "mode" to R.id.audio_session_stereo_offsets_mode)
    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(
            R.id.audio_session_stereo_offsets_left_offset to
                (RegisteredAttributeType.VECTOR3 to "leftOffset"),
            R.id.audio_session_stereo_offsets_right_offset to
                (RegisteredAttributeType.VECTOR3 to "rightOffset"),
            R.id.audio_session_stereo_offsets_mode to (RegisteredAttributeType.INT to "mode"))
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> =
        mapOf(R.id.audio_session_stereo_offsets_mode to StereoOffsetMode::class.java)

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
