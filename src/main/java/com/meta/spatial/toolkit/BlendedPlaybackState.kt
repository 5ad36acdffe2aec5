/*
 * A plain enum of two constants; declaration order fixes their ordinals.
 */
package com.meta.spatial.toolkit

/** Playback state of a [BlendedAnimation]. */
enum class BlendedPlaybackState {
  PLAYING,
  PAUSED,
}
