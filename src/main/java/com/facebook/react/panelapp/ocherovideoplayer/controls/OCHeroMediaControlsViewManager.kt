/*
 * Registers the "OCHeroMediaControls" React Native component, creating a container view for each
 * instance and passing it the `playerID` prop. It also declares five bubbling click events with
 * their JS prop names. Host resume and pause are forwarded to a `PlaybackLifecycleHelper` that
 * shares the manager's coroutine scope. Host destroy, which `invalidate` also reaches, runs a
 * `HostDestroyTask` asynchronously and cancels that scope. Each view's own scope is cancelled
 * separately when the view is dropped.
 */
package com.facebook.react.panelapp.ocherovideoplayer.controls

import app.support.AsyncUtils
import app.support.ContextHolder
import app.support.ControlsViewManagerDelegate
import app.support.CoroutineHolder
import app.support.HostDestroyTask
import app.support.LayerListener
import com.facebook.react.bridge.LifecycleEventListener
import app.support.PlaybackLifecycleHelper
import app.support.PlaybackToggleListener
import kotlinx.coroutines.SupervisorJob
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

class OCHeroMediaControlsViewManager :
    ViewGroupManager<OCHeroMediaControlsContainerView>(),
    LifecycleEventListener, PlaybackToggleListener, LayerListener {

    @JvmField
    val delegate: ViewManagerDelegate<OCHeroMediaControlsContainerView> =
        ControlsViewManagerDelegate(this)

    /**
     * The scope and `lifecycleHelper` live as long as the manager, unlike the per-view scopes, and
     * are cancelled in `onHostDestroy`.
     */
    val scope = CoroutineHolder.createScope(SupervisorJob(null))
    val lifecycleHelper = PlaybackLifecycleHelper(scope, true)

    override fun getDelegate(): ViewManagerDelegate<OCHeroMediaControlsContainerView> {
        return delegate
    }

    override fun getName(): String {
        return "OCHeroMediaControls"
    }

    override fun invalidate() {
        onHostDestroy()
    }

    override fun createViewInstance(reactContext: ThemedReactContext): OCHeroMediaControlsContainerView {
        return OCHeroMediaControlsContainerView(reactContext)
    }

    override fun onDropViewInstance(view: OCHeroMediaControlsContainerView) {
        super.onDropViewInstance(view)
        // Cancels the scope the view created at construction, which stops the coroutine launched
        // there.
        CoroutineHolder.cancelScope(view.scope)
    }

    override fun onHostResume() {
        lifecycleHelper.onResume()
    }

    override fun onHostPause() {
        lifecycleHelper.onPause()
    }

    override fun onHostDestroy() {
        // The destroy task is started before the scope is cancelled.
        AsyncUtils.runAsync(HostDestroyTask(this))
        CoroutineHolder.cancelScope(scope)
    }

    override fun onEnabledChanged(enabled: Boolean) {}

    @ReactProp(name = "playerID")
    fun setPlayerID(view: OCHeroMediaControlsContainerView, playerID: Int) {
        // A -1 is ignored, so the view keeps its last bound player instead of being reset.
        if (playerID != -1) view.playerID = playerID
    }

    override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any> {
        // The five entries are added to the map returned by `copyMap` and combined with the
        // parent's constants. Each one maps a JS prop name to its registration name.
        val parentEvents = ContextHolder.copyMap(super.getExportedCustomBubblingEventTypeConstants())
        ContextHolder.putBubblingEvent("onClickBackwardButton", "topClickBackwardButton", parentEvents)
        ContextHolder.putBubblingEvent("onClickForwardButton", "topClickForwardButton", parentEvents)
        ContextHolder.putBubblingEvent("onClickPlayPauseButton", "topClickPlayPauseButton", parentEvents)
        ContextHolder.putBubblingEvent("onClickProgressBar", "topClickProgressBar", parentEvents)
        ContextHolder.putBubblingEvent("onClickVolumeButton", "topClickVolumeButton", parentEvents)
        return parentEvents
    }
}
