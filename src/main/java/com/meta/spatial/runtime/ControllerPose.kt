package com.meta.spatial.runtime

import com.meta.spatial.core.Pose

data class ControllerPose(
    val pose: Pose,
    val flags: Int,
) {
  companion object {
    const val LocationValidBit = 1 shl 0 // Location is valid
    const val LocationTrackedBit = 1 shl 1 // Location is tracked
    const val OrientationValidBit = 1 shl 2 // Orientation is valid
    const val OrientationTrackedBit = 1 shl 3 // Orientation is tracked
    /**
     * To require both bits, test (flags and ValidBits) == ValidBits; a nonzero result shows only
     * one.
     */
    const val ValidBits = LocationValidBit or OrientationValidBit
    const val TrackedBits = LocationTrackedBit or OrientationTrackedBit
  }
}
