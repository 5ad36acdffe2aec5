/*
 * Hosts a player's media controls and keeps them bound to one playback view, which it finds by
 * `playerID` under the window's root view. At construction it inflates `PlayerViews` into a
 * `ComponentHolder`, creates its own coroutine scope and passes a `SuspendAction` to
 * `CoroutineLauncher.launch` in that scope. `bindControls` runs whenever the ID changes and again
 * on attach, so whichever of the two comes last does the binding. It connects state values to the
 * control views, mirrors the player's values into that state and installs click handlers.
 * `consumeEvents` reads the holder's event channel and turns each known control event into a React
 * click event for this view.
 */
package com.facebook.react.panelapp.ocherovideoplayer.controls

import app.support.ClickEventVariantA as BackwardButtonClickEvent
import app.support.ButtonClickAction
import app.support.CapturedAction
import app.support.CombinedVisibilityAction
import app.support.CommonUtils
import app.support.ComponentHolder
import app.support.ConfigDefaults
import app.support.ControlViewEvent
import app.support.ControlsVisibility
import app.support.CoroutineHolder
import app.support.CoroutineLauncher
import kotlinx.coroutines.CoroutineScope
import app.support.ExceptionFactory
import app.support.ClickEventVariantB as ForwardButtonClickEvent
import app.support.ObserverBinding
import app.support.ClickEventVariantC as PlayPauseButtonClickEvent
import app.support.PlaybackController
import app.support.PlaybackIconVisibility
import app.support.PlayerUiUpdater
import app.support.PlayerViews
import app.support.ClickEventVariantD as ProgressBarClickEvent
import kotlinx.coroutines.SupervisorJob
import app.support.SeekButtonsVisibility
import app.support.PlayerUiUpdater as StateObserver
import app.support.SuspendAction
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import app.support.ValueObservers
import app.support.ViewUtils
import app.support.ClickEventVariantE as VolumeButtonClickEvent
import app.support.VolumeIndicatorVisibility
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.lorletix.ocui.view.button.OCButton
import java.util.concurrent.CancellationException

class OCHeroMediaControlsContainerView(context: Context) : FrameLayout(context) {

    /**
     * A value of -1 means no player. The setter rebinds only when the value actually changes, so
     * setting the same ID again does no work. An ID set before attach is kept, and
     * `onAttachedToWindow` binds it later.
     */
    var playerID: Int = -1
        set(value) {
            if (field != value) {
                field = value
                bindControls()
            }
        }

    /**
     * Owns the inflated controls, their shared state and the `events` channel that `consumeEvents`
     * drains.
     */
    val controlsHolder: ComponentHolder
    /**
     * Uses a `SupervisorJob`, so one failed child does not cancel the others. The view manager
     * cancels this scope in `onDropViewInstance`.
     */
    val scope: CoroutineScope

    init {
        val inflater = LayoutInflater.from(context)
        val controls = PlayerViews(inflater)
        controlsHolder = ComponentHolder(controls)
        scope = CoroutineHolder.createScope(SupervisorJob(null))

        // The inflated root is added as this container's child, so the controls are drawn inside
        // it.
        addView(controlsHolder.component.root)

        CoroutineLauncher.launch(SuspendAction(this, null, 7), scope)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // `rootView` and `parent` are only meaningful once the view is attached, so a bind skipped
        // earlier is retried here.
        bindControls()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        rootView?.findViewById<View>(playerID)
        return super.onTouchEvent(event)
    }

    private fun bindControls() {
        // Returns when there is no ID or the view is detached. It also returns when the root is
        // null or no view with that ID exists, leaving any earlier binding in place.
        if (playerID == -1 || parent == null) return
        val root: View = rootView ?: return
        val player = root.findViewById<PlaybackController>(playerID) ?: return

        val holder = controlsHolder
        val component = holder.component
        val state = holder.state

        // Detach the observers left from a previously bound player.
        val previous = component.binding
        // The first bind has no previous binding. On later binds, each recorded observable drops
        // its observers for the old owner, and the list is then emptied so it is not detached
        // twice.
        if (previous != null) {
            val owner = previous.owner
            val observables = previous.observables
            for (observable in observables) {
                observable.removeObservers(owner)
            }
            observables.clear()
        }

        component.state = state
        // Every block below reads `component.binding`, so it must be replaced before them. Those
        // blocks then register against this new owner.
        component.binding = ObserverBinding(player)
        component.uiUpdater = PlayerUiUpdater(player, component, state)
        // These observers use `player` itself as owner and are not added to the binding's list.
        state.duration.observe(player, ValueObservers.create(component, 49))
        val progress = state.progress
        progress.observe(player, StateObserver(state, 0))
        state.position.observe(player, StateObserver(component, 1))

        val controlsBinding = component.binding
        if (controlsBinding != null) {
            val controlsVisible = state.controlsVisible
            val targets = arrayOf<View>(
                component.volumeButton,
                component.progressBar,
                component.playPauseButton,
                component.progressBar
            )
            // Registers against the binding's owner and records the observable, so the next
            // `bindControls` can remove this observer.
            controlsVisible.observe(controlsBinding.owner, CapturedAction(targets, 20, ControlsVisibility))
            controlsBinding.observables.add(controlsVisible)
        }

        state.volume.observe(player, StateObserver(component, 2))

        val playbackBinding = component.binding
        if (playbackBinding != null) {
            val playbackState = state.playbackState
            val targets = arrayOf<View>(component.playbackIcon)
            playbackState.observe(playbackBinding.owner, CapturedAction(targets, 20, PlaybackIconVisibility))
            playbackBinding.observables.add(playbackState)
        }

        state.muted.observe(player, StateObserver(component, 3))

        val seekBinding = component.binding
        if (seekBinding != null) {
            // The seek buttons depend on two values. An action built over both is registered on
            // each, so a change to either one, for example hiding the controls, recomputes
            // visibility from both current values.
            val observables = arrayOf(state.seekButtonsVisible, state.controlsVisible)
            val targets = arrayOf<View>(component.backwardButton, component.forwardButton)
            val mapper = SeekButtonsVisibility
            for (observable in observables) {
                observable.observe(seekBinding.owner, CombinedVisibilityAction(observables, mapper, targets, 13))
                seekBinding.observables.add(observable)
            }
        }

        val indicatorBinding = component.binding
        if (indicatorBinding != null) {
            // Uses the same two-source pattern as the seek buttons, with `volumeIndicatorVisible`
            // in place of `seekButtonsVisible`.
            val observables = arrayOf(state.volumeIndicatorVisible, state.controlsVisible)
            val targets = arrayOf<View>(component.volumeIndicator)
            val mapper = VolumeIndicatorVisibility
            for (observable in observables) {
                observable.observe(indicatorBinding.owner, CombinedVisibilityAction(observables, mapper, targets, 13))
                indicatorBinding.observables.add(observable)
            }
        }

        // Mirror the player's own values into the controller state.
        val progressBinding = component.binding
        if (progressBinding != null) {
            player.progress.observe(progressBinding.owner, ValueObservers.create(progress, 48))
            progressBinding.observables.add(player.progress)
        }

        val playerStateBinding = component.binding
        if (playerStateBinding != null) {
            player.playbackState.observe(playerStateBinding.owner, ValueObservers.create(state.playbackState, 48))
            playerStateBinding.observables.add(player.playbackState)
        }

        (component.playPauseButton as OCButton).clickHandler = ButtonClickAction(holder, player, 7)
        (component.backwardButton as OCButton).clickHandler = ButtonClickAction(holder, player, 8)
        (component.forwardButton as OCButton).clickHandler = ButtonClickAction(holder, player, 9)
        (component.volumeButton as OCButton).clickHandler = ButtonClickAction(holder, player, 10)

        component.onProgress = CapturedAction(player, 22, holder)

        player.volume.observe(player, StateObserver(holder, 4))
        component.binding?.observables?.add(player.volume)
        player.playbackState.observe(player, StateObserver(holder, 5))
    }

    companion object {
        // Forwards every control event to JS until the channel closes.
        @JvmStatic
        suspend fun consumeEvents(view: OCHeroMediaControlsContainerView) {
            // Each event resolves the themed context and surface ID afresh. `hasNext` suspends
            // until an event arrives or the channel closes, and a close ends the loop normally.
            val events = view.controlsHolder.events
            try {
                val iterator = events.iterator()
                while (iterator.hasNext()) {
                    // A failed cast here throws, which sends control to the catch block below.
                    val event = iterator.next() as ControlViewEvent
                    CommonUtils.bindEvent(view, event)
                    val context = ViewUtils.requireThemedContext(view) as ThemedReactContext
                    val surfaceId = UIManagerHelper.getSurfaceId(context)
                    val viewId = view.id
                    // Each case builds its event with the same surface ID and view ID, differing
                    // only in class and event type.
                    when (event) {
                        ControlViewEvent.CLICK_PLAY_PAUSE_BUTTON -> {
                            val clickEvent = PlayPauseButtonClickEvent(
                                ConfigDefaults.PLAY_PAUSE_EVENT_TYPE,
                                surfaceId,
                                viewId
                            )
                            UIManagerHelper.getEventDispatcher(context).dispatchEvent(clickEvent)
                        }

                        ControlViewEvent.CLICK_BACKWARD_BUTTON -> {
                            val clickEvent = BackwardButtonClickEvent(
                                ConfigDefaults.BACKWARD_EVENT_TYPE,
                                surfaceId,
                                viewId
                            )
                            UIManagerHelper.getEventDispatcher(context).dispatchEvent(clickEvent)
                        }

                        ControlViewEvent.CLICK_FORWARD_BUTTON -> {
                            val clickEvent = ForwardButtonClickEvent(
                                ConfigDefaults.FORWARD_EVENT_TYPE,
                                surfaceId,
                                viewId
                            )
                            UIManagerHelper.getEventDispatcher(context).dispatchEvent(clickEvent)
                        }

                        ControlViewEvent.CLICK_PROGRESS_BAR -> {
                            val clickEvent = ProgressBarClickEvent(
                                ConfigDefaults.PROGRESS_BAR_EVENT_TYPE,
                                surfaceId,
                                viewId
                            )
                            UIManagerHelper.getEventDispatcher(context).dispatchEvent(clickEvent)
                        }

                        ControlViewEvent.CLICK_VOLUME_BUTTON -> {
                            val clickEvent = VolumeButtonClickEvent(
                                ConfigDefaults.VOLUME_EVENT_TYPE,
                                surfaceId,
                                viewId
                            )
                            UIManagerHelper.getEventDispatcher(context).dispatchEvent(clickEvent)
                        }

                        else -> {}
                    }
                }
            } catch (e: Throwable) {
                // Any failure, including cancellation of the coroutine, cancels the channel so
                // producers stop. A non-cancellation error is wrapped as the cause of a
                // `CancellationException` and then rethrown.
                events.cancel(
                    e as? CancellationException
                        ?: ExceptionFactory.cancellationException("Channel was consumed, consumer had failed", e)
                )
                throw e
            }
            // Normal completion also cancels the channel, with no cause.
            events.cancel(null)
        }
    }
}
