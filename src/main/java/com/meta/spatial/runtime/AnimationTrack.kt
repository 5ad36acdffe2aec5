package com.meta.spatial.runtime

/**
 * Not a data class, so two tracks with equal fields are still not equal.
 */
class AnimationTrack(
    // The index of the track
    val id: Int,
    // The name of the track
    val name: String,
    // The length of the animation track
    val length: Float,
)
