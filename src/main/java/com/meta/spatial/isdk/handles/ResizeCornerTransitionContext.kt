package com.meta.spatial.isdk.handles

/** Transition context for a resize-corner visual state update. */
data class ResizeCornerTransitionContext(
    val currentTime: Long,
    val currentAlpha: Float,
    val currentThickness: Float,
)
