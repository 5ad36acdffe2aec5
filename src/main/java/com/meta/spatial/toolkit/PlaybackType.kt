/*
 * Two modes only, so any code that switches on this type must handle both.
 */
package com.meta.spatial.toolkit

/** Whether an [Animated] track loops or plays once. */
enum class PlaybackType {
  LOOP,
  ONCE,
}
