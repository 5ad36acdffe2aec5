/*
 * Holds an immutable snapshot of a panel handle's visuals: interaction state, highlight position,
 * current alpha and outer radius, and any running animations for those two values. Each call to
 * evaluateAnimations returns a copy whose alpha and radius come from the shared evaluateAnimation
 * helper, which drops an animation once it reports completion.
 */
package com.meta.spatial.isdk.handles

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Vector3

data class GrabbedVisualState(
    val interactionState: HandleInteractionState = HandleInteractionState.Unhovered,
    val focusedInputSource: Entity? = null,
    val highlightPos: Vector3? = null,
    val hoverStartTime: Long? = null,
    val preservedRelativeHighlightPos: Vector3? = null,
    val currentAlpha: Float = IsdkPanelHandleConstants.ALPHA_HIDDEN,
    val currentOuterRadius: Float = IsdkPanelHandleConstants.OUTER_RADIUS_HOVER,
    val alphaAnimation: PanelHandleAnimation? = null,
    val radiusAnimation: PanelHandleAnimation? = null,
    val pendingUnhover: PendingUnhoverState = PendingUnhoverState.None,
    val pendingGrabbedSummary: GrabbedInputSummary? = null,
) {
  fun evaluateAnimations(currentTime: Long): GrabbedVisualState {
    val (newAlpha, newAlphaAnim) = evaluateAnimation(alphaAnimation, currentAlpha, currentTime)
    val (newRadius, newRadiusAnim) =
        evaluateAnimation(radiusAnimation, currentOuterRadius, currentTime)
    return this.copy(
        currentAlpha = newAlpha,
        alphaAnimation = newAlphaAnim,
        currentOuterRadius = newRadius,
        radiusAnimation = newRadiusAnim,
    )
  }

  /**
   * Stays true until evaluateAnimations has cleared both the alpha and the radius animation.
   */
  fun isAnimating(): Boolean = alphaAnimation != null || radiusAnimation != null
}
