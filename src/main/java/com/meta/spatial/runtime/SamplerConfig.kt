package com.meta.spatial.runtime

/**
 * Every field has a default, so SamplerConfig() gives linear filtering and repeat wrapping on both
 * axes.
 */
data class SamplerConfig(
    // minification filter
    val minFilter: Filter = Filter.LINEAR,
    // magnification filter
    val magFilter: Filter = Filter.LINEAR,
    // mipmap filter
    val mipmapMode: Filter = Filter.LINEAR,
    // U direction wrap mode
    val addressModeU: AddressMode = AddressMode.REPEAT,
    // V direction wrap mode
    val addressModeV: AddressMode = AddressMode.REPEAT,
    // bias to be added to mipmap LOD calculation
    val lodBias: Float = 0.0f,
)
