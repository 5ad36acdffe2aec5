/*
 * Turns a summary of grabbing and emitting input sources into a handle interaction state. It then
 * maps the old-to-new state change into animation, haptic and audio instructions, and finally
 * plays the haptic and audio parts through a Scene. processInput yields the new
 * HandleInteractionState together with a highlight position and the driving source.
 * getTransitionActions takes an old and a new state plus a TransitionContext and returns a
 * TransitionActions value, and executeSideEffects reads only the hapticAction and audioAction of
 * such a value. The object holds no fields, so each call depends only on its arguments.
 */
package com.meta.spatial.isdk.handles

import com.meta.spatial.isdk.IsdkPanelHandleHaptics
import com.meta.spatial.runtime.Scene
import com.meta.spatial.runtime.SceneAudioAsset

/**
 * Stateless pure-function state machine for PanelHandle grab interaction.
 *
 * Decides what state transitions and side effects to perform — with zero ECS or timestamp
 * dependencies.
 */
internal object IsdkPanelHandleGrabStateMachine {

  /**
   * Pure: inspects the input summary + old state and emits the new state, highlightPos, and the
   * source that drove the change.
   *
   * Rules:
   * - An active grab wins: the state is Grabbed and the highlight follows the grabbing source
   *   while it is still emitting, otherwise the old highlight is kept.
   * - Without an active grab, the first non-degrabbed emitting source keeps the handle Hovered.
   * - If no source is available, degrade to Unhovered.
   */
  fun processInput(
      summary: GrabbedInputSummary,
      oldState: GrabbedVisualState,
  ): InputResult {
    // A non-null grabbingSource decides the Grabbed branch on its own, even when it is not among
    // the emitting sources; its hover position is then missing and the previous highlight is
    // reused.
    val grabbingSource = summary.grabbingSource
    val emittingInputSources = summary.emittingInputSources
    return when (true) {
      (grabbingSource != null) ->
          InputResult(
              state = HandleInteractionState.Grabbed,
              highlightPos =
                  emittingInputSources[grabbingSource]?.hoverPosition ?: oldState.highlightPos,
              rayDrivingGrab = summary.grabbingSource,
          )
      else -> {
        // Picks the first entry in the map's iteration order whose degrabbed flag is false;
        // degrabbed sources cannot keep the handle hovered.
        val nonDegrabbedSource =
            emittingInputSources.entries.firstOrNull { !it.value.degrabbed }
        (nonDegrabbedSource
            ?.let {
              // The hovering source is reported as rayDrivingGrab even though nothing is grabbed.
              InputResult(
                  state = HandleInteractionState.Hovered,
                  highlightPos = it.value.hoverPosition,
                  rayDrivingGrab = it.key,
              )
            }
            ?: InputResult(
                state = HandleInteractionState.Unhovered,
                highlightPos = oldState.highlightPos,
                rayDrivingGrab = null,
            ))
      }
    }
  }

  /**
   * Pure: decides animation, haptic and audio actions based on state transition and context.
   *
   * When transitioning to Grabbed, the grab center is the current highlight position expressed in
   * panel space.
   *
   * Input-source focus can change while the handle remains grabbed; the grab feedback is then
   * replayed and the grab center is re-anchored, without any visible animation.
   */
  fun getTransitionActions(
      oldState: HandleInteractionState,
      newState: HandleInteractionState,
      context: TransitionContext,
      oldVisualState: GrabbedVisualState,
  ): TransitionActions {
    // Pairs compare by value, so each branch matches one exact old/new combination; Hovered to
    // Hovered, Unhovered to Unhovered and any pair not listed fall through to the no-op.
    when (oldState to newState) {
      // Starting a hover changes no visuals; it only records lastHoverTime as the current time.
      HandleInteractionState.Unhovered to HandleInteractionState.Hovered -> {
        return TransitionActions(
            opacityAnimation = null,
            widthAnimation = null,
            hapticAction = null,
            audioAction = null,
            lastHoverTime = context.currentTime,
            grabbedCenterInPanelSpace = null,
        )
      }

      // Both ways into Grabbed start their animations from the current alpha and outer radius, so
      // a grab that begins mid-fade carries on from the present look. Opacity reaches 1.0 over 0.2
      // and the outer radius reaches 0.12 over 0.1.
      HandleInteractionState.Hovered to HandleInteractionState.Grabbed,
      HandleInteractionState.Unhovered to HandleInteractionState.Grabbed -> {
        // The grab center is the highlight mapped through the inverse panel world transform;
        // without a highlight it is null.
        return TransitionActions(
            opacityAnimation =
                PanelHandleAnimation(
                    startTime = context.currentTime,
                    duration = 0.2f,
                    startValue = context.currentAlpha,
                    endValue = 1.0f,
                    easingType = PanelHandleEasingType.EASE_IN_OUT_CUBIC,
                    0.0f,
                ),
            widthAnimation =
                PanelHandleAnimation(
                    startTime = context.currentTime,
                    duration = 0.1f,
                    startValue = context.currentOuterRadius,
                    endValue = 0.12f,
                    easingType = PanelHandleEasingType.SMOOTH_IN,
                    0.0f,
                ),
            hapticAction = HapticAction.GRAB,
            audioAction = AudioAction.GRAB,
            lastHoverTime = null,
            grabbedCenterInPanelSpace =
                context.highlightPos?.let { highlight ->
                  context.panelWorldTransform
                      .inverse()
                      .transformPoint(highlight)
                },
        )
      }

      // Releasing into hover fades only to 0.55 rather than 0, because a source is still hovering,
      // and shrinks the outer radius back to 0.095.
      HandleInteractionState.Grabbed to HandleInteractionState.Hovered -> {
        return TransitionActions(
            opacityAnimation =
                PanelHandleAnimation(
                    startTime = context.currentTime,
                    duration = 0.1f,
                    startValue = context.currentAlpha,
                    endValue = 0.55f,
                    easingType = PanelHandleEasingType.EASE_IN_OUT_CUBIC,
                    0.0f,
                ),
            widthAnimation =
                PanelHandleAnimation(
                    startTime = context.currentTime,
                    duration = 0.1f,
                    startValue = context.currentOuterRadius,
                    endValue = 0.095f,
                    easingType = PanelHandleEasingType.SMOOTH_OUT,
                    0.0f,
                ),
            hapticAction = HapticAction.RELEASE,
            audioAction = AudioAction.DROP,
            lastHoverTime = null,
            grabbedCenterInPanelSpace = null,
        )
      }

      // Leaving hover only fades to fully transparent; the outer radius is left as it is.
      HandleInteractionState.Hovered to HandleInteractionState.Unhovered -> {
        return TransitionActions(
            opacityAnimation =
                PanelHandleAnimation(
                    startTime = context.currentTime,
                    duration = 0.1f,
                    startValue = context.currentAlpha,
                    endValue = 0.0f,
                    easingType = PanelHandleEasingType.EASE_IN_OUT_CUBIC,
                    0.0f,
                ),
            widthAnimation = null,
            hapticAction = null,
            audioAction = null,
            lastHoverTime = null,
            grabbedCenterInPanelSpace = null,
        )
      }

      // Dropping straight to Unhovered gives the same release feedback and radius shrink as
      // Grabbed to Hovered, but fades to fully transparent.
      HandleInteractionState.Grabbed to HandleInteractionState.Unhovered -> {
        return TransitionActions(
            opacityAnimation =
                PanelHandleAnimation(
                    startTime = context.currentTime,
                    duration = 0.1f,
                    startValue = context.currentAlpha,
                    endValue = 0.0f,
                    easingType = PanelHandleEasingType.EASE_IN_OUT_CUBIC,
                    0.0f,
                ),
            widthAnimation =
                PanelHandleAnimation(
                    startTime = context.currentTime,
                    duration = 0.1f,
                    startValue = context.currentOuterRadius,
                    endValue = 0.095f,
                    easingType = PanelHandleEasingType.SMOOTH_OUT,
                    0.0f,
                ),
            hapticAction = HapticAction.RELEASE,
            audioAction = AudioAction.DROP,
            lastHoverTime = null,
            grabbedCenterInPanelSpace = null,
        )
      }

      HandleInteractionState.Grabbed to HandleInteractionState.Grabbed -> {
        // Compares the focused input source before and after this update; only a change counts as
        // a new grab.
        val inputSourceChanged =
            context.focusedInputSource != context.oldFocusedInputSource
        // An unchanged focus returns the no-op built from oldVisualState.
        if (!inputSourceChanged) {
          return TransitionActions.noOp(oldVisualState)
        }
        // Replays grab haptic and audio and re-anchors the grab center at the new highlight,
        // without starting any animation.
        return TransitionActions(
            opacityAnimation = null,
            widthAnimation = null,
            hapticAction = HapticAction.GRAB,
            audioAction = AudioAction.GRAB,
            lastHoverTime = null,
            grabbedCenterInPanelSpace =
                context.highlightPos?.let { highlight ->
                  context.panelWorldTransform
                      .inverse()
                      .transformPoint(highlight)
                },
        )
      }

      else -> return TransitionActions.noOp(oldVisualState)
    }
  }

  /** Side-effect adapter: plays haptic feedback and audio. */
  fun executeSideEffects(
    actions: TransitionActions,
    transitionContext: TransitionContext,
    scene: Scene,
    grabAudio: SceneAudioAsset,
    dropAudio: SceneAudioAsset,
  ) {
      // Haptic and audio are handled separately: a null action of either kind skips only that
      // part.
      actions.hapticAction?.let { hapticAction ->
          when (hapticAction) {
              // The grab haptic goes to the newly focused source through the hover haptic call;
              // with no focused source nothing plays.
              HapticAction.GRAB -> {
                  transitionContext.focusedInputSource?.let {
                      IsdkPanelHandleHaptics.playHoverHapticFeedback(scene.spatialInterface, it)
                  }
              }
              // Release feedback goes to the previously focused source, the one that just let go.
              HapticAction.RELEASE -> {
                  transitionContext.oldFocusedInputSource?.let {
                      IsdkPanelHandleHaptics.playReleaseHapticFeedback(
                          scene.spatialInterface,
                          it,
                      )
                  }
              }
              // HOVER plays nothing here.
              HapticAction.HOVER -> {}
          }
      }

    // Both sounds play through the scene at volume 1.0.
    actions.audioAction?.let { audioAction ->
        when (audioAction) {
            AudioAction.GRAB -> {
                scene.playSound(grabAudio, 1.0f)
            }
            AudioAction.DROP -> {
                scene.playSound(dropAudio, 1.0f)
            }
        }
    }
  }
}
