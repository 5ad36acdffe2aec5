package com.meta.spatial.isdk.handles

import com.meta.spatial.core.Entity

/** Mutable visual state for one resize corner segment. */
data class ResizeCornerVisualState(
    var interactionState: HandleInteractionState = HandleInteractionState.Unhovered,
    val hoveringInputSources: MutableSet<Entity> = mutableSetOf(),
    var currentAlpha: Float = 0f,
    var currentThickness: Float = 0.004f,
    var alphaAnimation: PanelHandleAnimation? = null,
    var thicknessAnimation: PanelHandleAnimation? = null,
) {
  /** Evaluates active alpha/thickness animations at `currentTime`. */
  fun evaluateAnimations(currentTime: Long) {
    // Alpha and thickness are evaluated independently against the same currentTime, so their
    // animations may finish on different frames.
    val (newAlpha, updatedAlpha) = evaluateAnimation(alphaAnimation, currentAlpha, currentTime)
    currentAlpha = newAlpha
    alphaAnimation = updatedAlpha
    val (newThickness, updatedThickness) =
        evaluateAnimation(thicknessAnimation, currentThickness, currentTime)
    currentThickness = newThickness
    // isAnimating depends on evaluateAnimation handing back null here for a finished animation.
    thicknessAnimation = updatedThickness
  }

  /** Whether any of the animations are currently in progress. */
  fun isAnimating(): Boolean = alphaAnimation != null || thicknessAnimation != null
}
