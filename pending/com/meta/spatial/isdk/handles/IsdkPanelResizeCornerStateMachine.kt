/*
 * Decides which animations a resize corner starts when its interaction state changes. Each state
 * maps to a target alpha and a target thickness. An animation from the context's current value is
 * created only where that value differs from the target. Either returned animation may be null.
 */
package com.meta.spatial.isdk.handles

internal object IsdkPanelResizeCornerStateMachine {
  fun getTransitionActions(
      oldState: HandleInteractionState,
      newState: HandleInteractionState,
      context: ResizeCornerTransitionContext,
  ): ResizeCornerTransitionActions {
    // An unchanged state yields no animations, even when current values are off target.
    if (oldState == newState) {
      return ResizeCornerTransitionActions(null, null)
    }

    var alphaAnimation: PanelHandleAnimation? = null
    var thicknessAnimation: PanelHandleAnimation? = null

    val targetAlpha =
        when (newState) {
          HandleInteractionState.Unhovered -> 0f
          HandleInteractionState.Grabbed -> 1.0f
          HandleInteractionState.Hovered -> 0.55f
        }

    val targetThickness =
        when (newState) {
          HandleInteractionState.Unhovered,
          HandleInteractionState.Hovered -> 0.004f
          // Grabbing thins the corner from 0.004 to 0.0033.
          HandleInteractionState.Grabbed -> 0.0033f
        }

    // Only animate if there's an actual visual change
    if (context.currentAlpha != targetAlpha) {
      // Branch order matters: any move to Unhovered takes 0.1 s; Unhovered→Hovered and
      // Unhovered→Grabbed take 0.2 s; Hovered↔Grabbed takes 0.1 s.
      val duration =
          when {
            newState == HandleInteractionState.Unhovered -> 0.1f
            oldState == HandleInteractionState.Unhovered &&
                newState == HandleInteractionState.Hovered -> 0.2f
            oldState == HandleInteractionState.Hovered &&
                newState == HandleInteractionState.Grabbed ||
                oldState == HandleInteractionState.Grabbed &&
                    newState == HandleInteractionState.Hovered ->
                0.1f
            else -> 0.2f
          }
      alphaAnimation =
          PanelHandleAnimation(
              context.currentTime,
              duration,
              context.currentAlpha,
              targetAlpha,
              PanelHandleEasingType.EASE_IN_OUT_CUBIC,
              0f,
          )
    }

    // Uses exact float comparison, so a value caught mid-animation restarts from where it
    // currently is.
    if (context.currentThickness != targetThickness) {
      val easingType =
          if (newState == HandleInteractionState.Grabbed) {
            PanelHandleEasingType.SMOOTH_IN
          } else {
            PanelHandleEasingType.SMOOTH_OUT
          }
      thicknessAnimation =
          PanelHandleAnimation(
              context.currentTime,
              0.1f,
              context.currentThickness,
              targetThickness,
              easingType,
              0f,
          )
    }

    return ResizeCornerTransitionActions(alphaAnimation, thicknessAnimation)
  }
}
