/*
 * Keeps a future for the layer manager and a chain of work that waits on it. Calls made before the
 * manager exists are appended to the chain and run in order once the future completes. Later calls
 * run at once on the caller's thread. The manager is fetched from the current activity only when a
 * surface listener is added.
 */
package app.support

import android.util.Size
import android.view.Surface

import java.util.concurrent.CompletableFuture

/**
 * Surface controller that forwards its calls to the layer manager
 * once the manager is available.
 */
internal class DeferredVideoController(private val activityProvider: ReactContextHost) : VideoSurfaceController {
    private var managerFuture: CompletableFuture<LayerManager2> = CompletableFuture()
    private lateinit var managerUsage: CompletableFuture<Void>

    init {
        // Starts the chain with a step that depends on managerFuture, so every appended step waits
        // for the manager.
        managerUsage = managerFuture.thenRun(MultiLambdaNoop.INSTANCE)
        activityProvider.addLifecycleListener(ActivityLifecycleListener(this, 2))
    }

    /**
     * When the future is done, get returns without blocking and the callback runs now. Otherwise
     * the callback is appended after all earlier deferred steps, which keeps calls in their
     * original order.
     */
    private fun whenManagerReady(callback: Function1<LayerManager2, Unit>) {
        if (managerFuture.isDone) {
            val layerManager = this.managerFuture.get()
            callback.invoke(layerManager)
        } else {
            val completableFuture = managerUsage
            managerUsage = completableFuture.thenRun(DeferredUsageTask(this, callback))
        }
    }

    override fun addSurfaceListener(key: String, listener: Function1<Surface, Unit>) {
        LogMessageBuilder.requireNonNullArgs(key, listener)
        // The manager is requested only while the chain is unfinished and an activity exists. With
        // no activity, the listener waits in the chain until a later call completes the future.
        if (!managerUsage.isDone) {
            val activity = activityProvider.getActivity()
            if (activity != null) {
                val layerManager = LayerManagerProvider.get(activity)
                managerFuture.complete(layerManager)
            }
        }

        whenManagerReady(LoadErrorCallback(listener, key, 2))
    }

    override fun getSurfaceSize(): Size {
        val activity = activityProvider.getActivity()
        if (activity == null) {
            return Size(0, 0)
        }
        val metrics = ContextUtils.displayMetricsOf(activity)
        return Size(metrics.widthPixels, metrics.heightPixels)
    }

    override fun clip(key: String, left: Float, top: Float, right: Float, bottom: Float) {
        whenManagerReady(ClipDeferredTask(key, left, top, right, bottom))
    }

    override fun setPosition(key: String, x: Int, y: Int) {
        whenManagerReady(PositionDeferredTask(key, x, y))
    }

    override fun setVisible(key: String, visible: Boolean) {
        whenManagerReady(VisibleDeferredTask(key, visible))
    }

    override fun setAlpha(key: String, alpha: Float) {
    }

    override fun setStereoMode(stereoMode: StereoMode3, key: String, width: Int, height: Int) {
        LogMessageBuilder.requireNonNullArgs(key, stereoMode)
        val value = stereoMode.value
        // Finds the HdMode whose shellValue equals the stereo mode's value. The first match is
        // deferred and the method returns, while no match throws.
        for (hdMode in HdMode.values()) {
            if (hdMode.shellValue == value) {
                whenManagerReady(StereoSetupTask(stereoMode, hdMode, key, width, height))
                return
            }
        }

        throw SharedHelpers.create("Invalid stereo mode")
    }
}
