/*
 * Gives an animated track exactly two playback states: playing or paused.
 */
package com.meta.spatial.toolkit

/** Playback state of an [Animated] track. */
enum class PlaybackState {
  PLAYING,
  PAUSED,
}
