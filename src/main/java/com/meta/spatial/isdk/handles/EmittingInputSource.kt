/*
 * Records one input source's hover position and whether it was degrabbed.
 */
package com.meta.spatial.isdk.handles

import com.meta.spatial.core.Vector3

data class EmittingInputSource(
    val hoverPosition: Vector3,
    val degrabbed: Boolean,
)
