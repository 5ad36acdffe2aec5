package com.meta.spatial.isdk.handles

/** Animations produced by a resize-corner state transition. */
data class ResizeCornerTransitionActions(
    val alphaAnimation: PanelHandleAnimation?,
    val thicknessAnimation: PanelHandleAnimation?,
)
