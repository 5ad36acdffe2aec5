/*
 * Holds one joint's index, its parent's index and its pose as an immutable value.
 */
package com.meta.spatial.runtime

import com.meta.spatial.core.Pose

public data class SkeletonJoint(
    val jointIndex: Int,
    val parentJointIndex: Int,
    val pose: Pose,
)
