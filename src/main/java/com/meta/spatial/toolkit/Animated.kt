/*
 * Holds an entity's animation playback settings as six attributes: start time, paused time,
 * playback state and type, track, and animation name. Each property delegates to an attribute
 * object keyed by an id from the companion, so reads and writes go through those objects. The
 * companion describes the same six attributes in several tables keyed by position, by id or by
 * name, plus one typed data handle per id. Adding or renaming an attribute means changing the
 * delegate and every table together.
 */
package com.meta.spatial.toolkit

import app.support.AnimatedDefault
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.EnumAttribute
import com.meta.spatial.core.EnumAttributeData
import com.meta.spatial.core.FloatAttribute
import com.meta.spatial.core.FloatAttributeData
import com.meta.spatial.core.IntAttribute
import com.meta.spatial.core.IntAttributeData
import com.meta.spatial.core.LongAttribute
import com.meta.spatial.core.LongAttributeData
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.StringAttribute
import com.meta.spatial.core.StringAttributeData
import com.meta.spatial.core.defaultCachable
import com.lorletix.horizonmediaplayer.R

/**
 * Component whose six attributes are described by parallel static tables. attributeKeys_,
 * attributeTypes_ and attributeNames_ must stay in the same order.
 */
class Animated(
    // A startTime of -1 is the default, distinct from any zero-based time.
    startTime: Long = -1L,
    pausedTime: Float = 0.0f,
    playbackState: PlaybackState = PlaybackState.PLAYING,
    playbackType: PlaybackType = PlaybackType.LOOP,
    track: Int = 0,
    animationName: String = "",
) : ComponentBase() {
  /**
   * The name "startTime" and startTimeId must match their entries in keyStringToKeyIntMap_,
   * attrMetaData_ and attributeNames_.
   */
  var startTime: Long by LongAttribute("startTime", startTimeId, this, startTime)

  var pausedTime: Float by FloatAttribute("pausedTime", pausedTimeId, this, pausedTime)

  /**
   * Held through EnumAttribute with PlaybackState as its class, yet typed INT in attributeTypes_
   * and attrMetaData_; enumClassesMap_ must keep its entry for this id.
   */
  var playbackState: PlaybackState by
      EnumAttribute("playbackState", playbackStateId, this, PlaybackState::class.java, playbackState)

  /**
   * Same arrangement as playbackState, with PlaybackType as the enum class.
   */
  var playbackType: PlaybackType by
      EnumAttribute("playbackType", playbackTypeId, this, PlaybackType::class.java, playbackType)

  var track: Int by IntAttribute("track", trackId, this, track)

  var animationName: String by StringAttribute("animationName", animationNameId, this, animationName)

  override var cachable: Boolean = defaultCachable

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  /**
   * Returns the companion's id, the same one that companion() exposes.
   */
  override fun typeID(): Int = id

  companion object : ComponentCompanion {
    override val id: Int = R.id.animated_class
    /**
     * Resource ids serve as attribute keys, and each one appears once in every table below.
     */
    val animationNameId: Int = R.id.animated_animation_name
    val pausedTimeId: Int = R.id.animated_paused_time
    val playbackStateId: Int = R.id.animated_playback_state
    val playbackTypeId: Int = R.id.animated_playback_type
    val startTimeId: Int = R.id.animated_start_time
    val trackId: Int = R.id.animated_track
    // The four counts sum to 6, matching the six entries in attributeKeys_ and attributeTypes_.
    val attributeTypeCounts_: IntArray = intArrayOf(3, 1, 1, 1)
    // Index in this array is the attribute slot: 0 startTime, 1 pausedTime, 2 playbackState, 3
    // playbackType, 4 track, 5 animationName.
    val attributeKeys_: IntArray =
        intArrayOf(startTimeId, pausedTimeId, playbackStateId, playbackTypeId, trackId, animationNameId)
    // Slots 2 to 4 are stored as INT, and slot 5 takes the STRING ordinal.
    val attributeTypes_: IntArray =
        intArrayOf(
            AttributePrimitive.LONG.ordinal,
            AttributePrimitive.FLOAT.ordinal,
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.STRING.ordinal)
    // Only the two enum-typed keys are mapped to their enum classes; track has no entry.
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> =
        mapOf(playbackTypeId to PlaybackType::class.java, playbackStateId to PlaybackState::class.java)
    /**
     * keyStringToKeyIntMap reads this map, so these strings must match the delegate names above.
     */
    val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf(
            "startTime" to startTimeId,
            "pausedTime" to pausedTimeId,
            "playbackState" to playbackStateId,
            "playbackType" to playbackTypeId,
            "track" to trackId,
            "animationName" to animationNameId)
    // Both enum attributes are described as INT properties here.
    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(
            startTimeId to (RegisteredAttributeType.LONG to "startTime"),
            pausedTimeId to (RegisteredAttributeType.FLOAT to "pausedTime"),
            playbackStateId to (RegisteredAttributeType.INT to "playbackState"),
            playbackTypeId to (RegisteredAttributeType.INT to "playbackType"),
            trackId to (RegisteredAttributeType.INT to "track"),
            animationNameId to (RegisteredAttributeType.STRING to "animationName"))
    /**
     * Indexes line up with attributeKeys_: for example, index 3 gives "playbackType" and
     * playbackTypeId.
     */
    val attributeNames_: Array<String> =
        arrayOf("startTime", "pausedTime", "playbackState", "playbackType", "track", "animationName")
    /**
     * Default instances come from AnimatedDefault rather than from a constructor call here.
     */
    override val createDefaultInstance: () -> Animated = AnimatedDefault
    /**
     * One data handle per attribute id, typed to match attributeTypes_, except that the two enum
     * attributes get EnumAttributeData.
     */
    val startTimeData: LongAttributeData = LongAttributeData(startTimeId)
    val pausedTimeData: FloatAttributeData = FloatAttributeData(pausedTimeId)
    val playbackStateData: EnumAttributeData = EnumAttributeData(playbackStateId)
    val playbackTypeData: EnumAttributeData = EnumAttributeData(playbackTypeId)
    val trackData: IntAttributeData = IntAttributeData(trackId)
    val animationNameData: StringAttributeData = StringAttributeData(animationNameId)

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
