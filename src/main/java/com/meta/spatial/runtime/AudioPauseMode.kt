/*
 * Has a single constant, ACTIVITY_FOCUS, and no numeric value.
 */
package com.meta.spatial.runtime

/** When a spatial activity pauses its audio. */
enum class AudioPauseMode {
  ACTIVITY_FOCUS,
}
