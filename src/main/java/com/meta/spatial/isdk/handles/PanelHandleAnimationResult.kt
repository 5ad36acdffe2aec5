package com.meta.spatial.isdk.handles

/** Result of evaluating a PanelHandleAnimation at a specific time. */
data class PanelHandleAnimationResult(val currentValue: Float, val isComplete: Boolean)
