/*
 * Immutable snapshot of a last position, press state and down time.
 */
package com.meta.spatial.runtime

class LastMotionInfo(
    val lastX: Float,
    val lastY: Float,
    val pressed: Boolean,
    val downTime: Long,
)
