/*
 * Declares seven pointer states; their ordinals follow the order declared here.
 */
package com.meta.spatial.vr

/** State of one controller's pointer in [InputStateMachine]. */
enum class HitState {
  IDLE_UP,
  IDLE_DOWN,
  HOVER,
  HOVER_PRESSED,
  PRESSED,
  HELD_OUTSIDE,
  FIRE,
}
