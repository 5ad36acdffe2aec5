/*
 * Component holding an audio source string and a playback volume, each stored through an attribute
 * delegate keyed by a resource id. The companion describes these two attributes to the framework:
 * their keys, their primitive types, per-type counts, name-to-key lookup and metadata. Position i
 * in attributeKeys_ matches position i in attributeTypes_, so the two arrays must change together.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.FloatAttribute
import com.meta.spatial.core.FloatAttributeData
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.StringAttribute
import com.meta.spatial.core.StringAttributeData
import com.meta.spatial.core.cbEnableCaching
import com.lorletix.horizonmediaplayer.R

/**
 * - `volume`
 * - `audio`
 */
public class Audio(audio: String = "", volume: Float = 1.0f) : ComponentBase() {
    // FIELDS

    public var audio: String by StringAttribute("audio", R.id.audio_audio, this, audio)

    /** Volume of the playing clip. */
    public var volume: Float by FloatAttribute("volume", R.id.audio_volume, this, volume)

    // COMPANION

    public companion object : ComponentCompanion {

        // This is the same key that the volume delegate uses.
        public val volumeId: Int = R.id.audio_volume

        public val volumeData: FloatAttributeData = FloatAttributeData(R.id.audio_volume)
        public val audioId: Int = R.id.audio_audio

        public val audioData: StringAttributeData = StringAttributeData(R.id.audio_audio)

        // STATIC

        public override val id: Int = R.id.audio_class

        // The default instance has an empty audio source and a volume of 1.0.
        public override val createDefaultInstance: () -> Audio = { Audio() }

        // Number of attributes per primitive type
        public val attributeTypeCounts_: IntArray = intArrayOf(0, 0, 1, 1)

        // The order is audio then volume, which lines up with STRING then FLOAT in
        // attributeTypes_.
        public val attributeKeys_: IntArray = intArrayOf(R.id.audio_audio, R.id.audio_volume)

        public val attributeTypes_: IntArray =
            intArrayOf(AttributePrimitive.STRING.ordinal, AttributePrimitive.FLOAT.ordinal)

        // Neither attribute is an enum, so the map is empty.
        public val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf()

        // Maps an attribute name to its key; keyStringToKeyIntMap returns null for any other name.
        public val keyStringToKeyIntMap_: Map<String, Int> =
            mapOf("audio" to R.id.audio_audio, "volume" to R.id.audio_volume)

        public val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
            mapOf(
                R.id.audio_audio to (RegisteredAttributeType.STRING to "audio"),
                R.id.audio_volume to (RegisteredAttributeType.FLOAT to "volume"))

        override fun attributeKeys(): IntArray = attributeKeys_

        override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_

        // Returning true tells callers that attributeTypeCounts holds real counts.
        override fun attributeTypeCountAvailable(): Boolean = true

        override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

        override fun attributeTypes(): IntArray = attributeTypes_

        // No other component depends on this one.
        override fun dependents(): Array<Int> = arrayOf()

        override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

        override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
    }

    // COMPONENT HELPERS

    override fun companionUnsafe(): ComponentCompanion = Audio
    /**
     * Both accessors return the same companion object.
     */
    override fun companion(): ComponentCompanion = Audio

    /**
     * This id matches the companion's id.
     */
    override fun typeID(): Int = R.id.audio_class

    /**
     * Each instance takes its initial value from the global cbEnableCaching flag.
     */
    public override var cachable: Boolean = cbEnableCaching
}
