package com.meta.spatial.isdk.handles

import com.meta.spatial.core.Vector3

/**
 * Encapsulates all visual/interaction side effects needed for a transition.
 *
 * @property alphaAnimation Animation for alpha transition, if any
 * @property radiusAnimation Animation for radius transition, if any
 * @property hapticAction Haptic feedback to trigger, if any
 * @property audioAction Audio feedback to play, if any
 * @property hoverStartTime Hover start time
 * @property preservedHighlightPos Highlight position
 */
data class TransitionActions(
    val alphaAnimation: PanelHandleAnimation?,
    val radiusAnimation: PanelHandleAnimation?,
    val hapticAction: HapticAction?,
    val audioAction: AudioAction?,
    val hoverStartTime: Long?,
    val preservedHighlightPos: Vector3?,
) {
  /**
   * Use noOp when a transition should produce no visual or feedback changes.
   */
  companion object {
    /** Creates actions that change nothing, keeping the old state's hover time and highlight. */
    fun noOp(oldState: GrabbedVisualState): TransitionActions {
      // Only the hover start time and highlight position carry over from the old state, so a no-op
      // transition does not restart hover timing or move the highlight. All animation, haptic and
      // audio fields stay null.
      return TransitionActions(
          alphaAnimation = null,
          radiusAnimation = null,
          hapticAction = null,
          audioAction = null,
          hoverStartTime = oldState.hoverStartTime,
          preservedHighlightPos = oldState.preservedRelativeHighlightPos,
      )
    }
  }
}
