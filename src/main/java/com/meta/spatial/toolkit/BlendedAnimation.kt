package com.meta.spatial.toolkit

import com.meta.spatial.core.A00
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.EnumAttribute
import com.meta.spatial.core.EnumAttributeData
import com.meta.spatial.core.FloatAttribute
import com.meta.spatial.core.FloatAttributeData
import com.meta.spatial.core.IntAttribute
import com.meta.spatial.core.IntAttributeData
import com.meta.spatial.core.RegisteredAttributeType
import com.lorletix.horizonmediaplayer.R

/**
 * Creates a new BlendedAnimation component.
 *
 * @param playbackState current playback state, default: PLAYING
 * @param playbackSpeed playback speed multiplier, default: 1.0
 * @param playbackType how the animation is played back, default: LOOP
 * @param track which animation track to play, default: 0
 * @param blendDurationMs duration in milliseconds for blending between animations, default: 200
 */
class BlendedAnimation(
    playbackState: BlendedPlaybackState = BlendedPlaybackState.PLAYING,
    playbackSpeed: Float = 1f,
    playbackType: BlendedPlaybackType = BlendedPlaybackType.LOOP,
    track: Int = 0,
    blendDurationMs: Int = 200
) : ComponentBase() {

    /**
     * Takes the shared default from A00 rather than setting its own value.
     */
    override var cachable: Boolean = A00

    /**
     * Returns the same companion as companion().
     */
    override fun companionUnsafe(): ComponentCompanion {
        return Companion
    }

    // overrides

    override fun companion(): ComponentCompanion {
        return Companion
    }

    /**
     * The class id comes from the same resource as the companion's id, so the two always match.
     */
    override fun typeID(): Int {
        return R.id.blended_animation_class
    }

    // fields

    /**
     * An enum indicating the current playback state of the BlendedAnimation.
     */
    var playbackState: BlendedPlaybackState by EnumAttribute(
        "playbackState",
        R.id.blended_animation_playback_state,
        this,
        BlendedPlaybackState::class.java,
        playbackState
    )

    /**
     * A float indicating the playback speed multiplier.
     */
    var playbackSpeed: Float by
        FloatAttribute("playbackSpeed", R.id.blended_animation_playback_speed, this, playbackSpeed)

    /**
     * An enum indicating how the BlendedAnimation is played back.
     */
    var playbackType: BlendedPlaybackType by EnumAttribute(
        "playbackType",
        R.id.blended_animation_playback_type,
        this,
        BlendedPlaybackType::class.java,
        playbackType
    )

    /**
     * An int indicating which animation track to play.
     */
    var track: Int by IntAttribute("track", R.id.blended_animation_track, this, track)

    /**
     * An int indicating the duration in milliseconds for blending between animations.
     */
    var blendDurationMs: Int by
        IntAttribute("blendDurationMs", R.id.blended_animation_blend_duration_ms, this, blendDurationMs)

    companion object : ComponentCompanion {
        override val id: Int = R.id.blended_animation_class

        // Counts per primitive type, in AttributePrimitive order as used by attributeTypes_: the
        // four INT attributes (two enums, track, blendDurationMs) and one FLOAT (playbackSpeed)
        // give 4, 0, 1, 0, summing to the five entries of attributeKeys_. Adding or retyping an
        // attribute means updating this array too.
        val attributeTypeCounts_: IntArray = intArrayOf(4, 0, 1, 0)

        // Order here fixes the index each attribute has in attributeTypes_, so both arrays must be
        // edited together.
        val attributeKeys_: IntArray = intArrayOf(
            R.id.blended_animation_playback_state,
            R.id.blended_animation_playback_speed,
            R.id.blended_animation_playback_type,
            R.id.blended_animation_track,
            R.id.blended_animation_blend_duration_ms
        )

        // Parallel to attributeKeys_: entry i is the primitive stored for key i, so the two arrays
        // must keep the same length and order. Enums are stored as INT, which is why playbackState
        // and playbackType appear as INT here.
        val attributeTypes_: IntArray = intArrayOf(
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.FLOAT.ordinal,
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.INT.ordinal,
            AttributePrimitive.INT.ordinal
        )

        // Lists the keys whose INT value is an enum, and the enum class used to map it back; a key
        // left out here would be read as a plain int.
        val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf(
            R.id.blended_animation_playback_state to BlendedPlaybackState::class.java,
            R.id.blended_animation_playback_type to BlendedPlaybackType::class.java
        )

        // Maps the property names given to the attribute delegates to their ids; a name that is
        // not listed makes keyStringToKeyIntMap return null.
        val keyStringToKeyIntMap_: Map<String, Int> = mapOf(
            "playbackState" to R.id.blended_animation_playback_state,
            "playbackSpeed" to R.id.blended_animation_playback_speed,
            "playbackType" to R.id.blended_animation_playback_type,
            "track" to R.id.blended_animation_track,
            "blendDurationMs" to R.id.blended_animation_blend_duration_ms
        )

        // Keyed by attribute id; the type must agree with attributeTypes_ (enums again as INT) and
        // the name with keyStringToKeyIntMap_ and the delegate names above.
        val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> = mapOf(
            R.id.blended_animation_playback_state to Pair(RegisteredAttributeType.INT, "playbackState"),
            R.id.blended_animation_playback_speed to Pair(RegisteredAttributeType.FLOAT, "playbackSpeed"),
            R.id.blended_animation_playback_type to Pair(RegisteredAttributeType.INT, "playbackType"),
            R.id.blended_animation_track to Pair(RegisteredAttributeType.INT, "track"),
            R.id.blended_animation_blend_duration_ms to Pair(RegisteredAttributeType.INT, "blendDurationMs")
        )

        // Builds an instance with every constructor default: PLAYING, speed 1, LOOP, track 0, 200
        // ms blend.
        override val createDefaultInstance: () -> BlendedAnimation = { BlendedAnimation() }

        // Unknown names give null, never an exception.
        override fun keyStringToKeyIntMap(keyString: String): Int? {
            return keyStringToKeyIntMap_[keyString]
        }

        // Returning true declares that attributeTypeCounts() holds real counts for this component.
        override fun attributeTypeCountAvailable(): Boolean {
            return true
        }

        override fun attributeTypeCounts(): IntArray {
            return attributeTypeCounts_
        }

        override fun attributeKeys(): IntArray {
            return attributeKeys_
        }

        override fun attributeTypes(): IntArray {
            return attributeTypes_
        }

        override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> {
            return attrMetaData_
        }

        override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> {
            return enumClassesMap_
        }

        // No other component is listed as depending on this one.
        override fun dependents(): Array<Int> {
            return arrayOf()
        }

        /**
         * An enum indicating the current playback state of the BlendedAnimation.
         */
        val playbackStateId: Int = R.id.blended_animation_playback_state

        /**
         * A float indicating the playback speed multiplier.
         */
        val playbackSpeedId: Int = R.id.blended_animation_playback_speed

        /**
         * An enum indicating how the BlendedAnimation is played back.
         */
        val playbackTypeId: Int = R.id.blended_animation_playback_type

        /**
         * An int indicating which animation track to play.
         */
        val trackId: Int = R.id.blended_animation_track

        /**
         * An int indicating the duration in milliseconds for blending between animations.
         */
        val blendDurationMsId: Int = R.id.blended_animation_blend_duration_ms

        /**
         * An enum indicating the current playback state of the BlendedAnimation.
         */
        val playbackStateData: EnumAttributeData = EnumAttributeData(R.id.blended_animation_playback_state)

        /**
         * A float indicating the playback speed multiplier.
         */
        val playbackSpeedData: FloatAttributeData = FloatAttributeData(R.id.blended_animation_playback_speed)

        /**
         * An enum indicating how the BlendedAnimation is played back.
         */
        val playbackTypeData: EnumAttributeData = EnumAttributeData(R.id.blended_animation_playback_type)

        /**
         * An int indicating which animation track to play.
         */
        val trackData: IntAttributeData = IntAttributeData(R.id.blended_animation_track)

        /**
         * An int indicating the duration in milliseconds for blending between animations.
         */
        val blendDurationMsData: IntAttributeData = IntAttributeData(R.id.blended_animation_blend_duration_ms)
    }
}
