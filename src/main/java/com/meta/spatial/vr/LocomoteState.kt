/*
 * Declares five states; a teleport records which hand aims it, a turn does not.
 */
package com.meta.spatial.vr

/** What [LocomotionSystem] is doing: nothing, a teleport aimed by one hand, a turn, or disabled. */
enum class LocomoteState {
  None,
  MovingLeftHand,
  MovingRightHand,
  Rotating,
  Disabled,
}
