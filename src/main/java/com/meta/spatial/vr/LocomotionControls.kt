/*
 * Declares four choices, from no hand to both hands driving locomotion.
 */
package com.meta.spatial.vr

/** Which hands' controllers drive locomotion. */
enum class LocomotionControls {
  None,
  Left,
  Right,
  LeftAndRight,
}
