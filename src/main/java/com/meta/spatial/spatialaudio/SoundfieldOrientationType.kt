/*
 * Declares three orientation modes and attaches no numeric value to them.
 */
package com.meta.spatial.spatialaudio

/** How a soundfield is turned: toward the listener, toward it about Y only, or by its own pose. */
enum class SoundfieldOrientationType {
  POSITION,
  POSITION_Y_LOCKED,
  ORIENTATION_ONLY,
}
