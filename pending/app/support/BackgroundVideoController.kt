/*
 * Builds a full-screen FrameLayout holding a GLSurfaceView only when first needed, and inserts it
 * at index 0 of the activity's content view. The view's renderer is a ComponentRegistry tagged
 * with two keys. Each public call except getSurfaceSize first ensures this setup. It then wraps
 * its arguments in a Runnable and queues it with queueEvent, so the registry entry for the key is
 * changed on the GL thread. Sizes and positions are scaled by the density read at construction.
 * The shared listener map is filled here and drained by the tasks that deliver surfaces.
 */
package app.support

import android.opengl.GLSurfaceView
import android.util.Size
import android.view.Surface
import android.view.ViewGroup
import android.widget.FrameLayout

import horizonos.view.SurfaceViewExt

/**
 * GL-backed surface controller that renders the video surfaces in a
 * GLSurfaceView placed behind the activity content.
 */
internal class BackgroundVideoController(private val activityProvider: ReactContextHost) : VideoSurfaceController {
    @Volatile
    var pendingDestroy: Boolean = false

    /**
     * Stays 1 if no activity exists at construction, so scaled values then equal the raw ones.
     */
    private var density = 1f

    val listeners = ExceptionFactory.newMutableMap<String, MutableList<Function1<Surface, Unit>>>()

    private var initialized = false

    private var layout: FrameLayout? = null

    private var glView: GLSurfaceView? = null

    var renderer: ComponentRegistry? = null

    /**
     * Last stereo composition applied to the view, starting at Mono; setStereoMode compares
     * against it to skip repeated calls with the same value.
     */
    private var stereoModeValue: Int

    private val lifecycleListener: ActivityLifecycleListener

    init {
        stereoModeValue = StereoMode3.Mono.value
        lifecycleListener = ActivityLifecycleListener(this, 1)
        activityProvider.addLifecycleListener(lifecycleListener)
        val currentActivity = activityProvider.getActivity()
        if (currentActivity != null) {
            density = ContextUtils.displayMetricsOf(currentActivity).density
        }
    }

    /**
     * Does nothing while there is no activity. In that case initialized stays false and glView
     * stays null, so every caller finds no view and drops its request; a later call retries the
     * setup.
     */
    private fun ensureInitialized() {
        if (!initialized) {
            val currentActivity = activityProvider.getActivity()
            if (currentActivity != null) {
                val frameLayout = FrameLayout(currentActivity)
                frameLayout.layoutParams = ViewGroup.LayoutParams(-1, -1)
                layout = frameLayout
                val registry = ComponentRegistry(MultiLambda(this, 8))
                this.renderer = registry
                registry.tags = FeatureListUtils.listOf("video_background", "inline_video_sdk")
                val gLSurfaceView = GLSurfaceView(currentActivity)
                gLSurfaceView.layoutParams = FrameLayout.LayoutParams(-1, -1)
                gLSurfaceView.setEGLContextClientVersion(2)
                gLSurfaceView.setRenderer(this.renderer)
                // 1 is RENDERMODE_CONTINUOUSLY, so the renderer draws every frame rather than on
                // request.
                gLSurfaceView.renderMode = 1
                glView = gLSurfaceView
                layout?.addView(gLSurfaceView)
                val findViewById = currentActivity.findViewById<ViewGroup>(android.R.id.content)
                // Index 0 places the video layout beneath the content children that were already
                // added.
                findViewById?.addView(layout, 0)
                initialized = true
                val view = this.glView
                view?.onResume()
            }
        }
    }

    /**
     * Appends the listener to the key's list, creating the list on first use. It then queues a
     * ReleaseSurfaceTask, which frees the key's current surface and posts a new valid one to these
     * listeners. Nothing is stored when the view could not be created.
     */
    override fun addSurfaceListener(key: String, listener: Function1<Surface, Unit>) {
        LogMessageBuilder.requireNonNullArgs(key, listener)
        ensureInitialized()
        val gLSurfaceView = this.glView
        if (gLSurfaceView != null) {
            val listenerMap = listeners
            var mutableList = listenerMap[key]
            if (mutableList == null) {
                mutableList = SharedHelpers.newArrayList()
                listenerMap[key] = mutableList
            }

            mutableList.add(listener)
            gLSurfaceView.queueEvent(ReleaseSurfaceTask(gLSurfaceView, this, key))
        }
    }

    override fun getSurfaceSize(): Size {
        val activity = activityProvider.getActivity()
        if (activity == null) {
            // With no activity the size is 0 by 0, which PanelVideoFrameTask treats as not ready
            // and retries on the next frame.
            return Size(0, 0)
        }
        val metrics = ContextUtils.displayMetricsOf(activity)
        return Size(metrics.widthPixels, metrics.heightPixels)
    }

    override fun clip(key: String, left: Float, top: Float, right: Float, bottom: Float) {
        ensureInitialized()
        val gLSurfaceView = this.glView
        if (gLSurfaceView != null) {
            gLSurfaceView.queueEvent(ClipTask(this, key, left, top, right, bottom))
        }
    }

    override fun setStereoMode(stereoMode: StereoMode3, key: String, width: Int, height: Int) {
        LogMessageBuilder.requireNonNullArgs(key, stereoMode)
        ensureInitialized()
        // Example: width 400 at density 2.5 becomes 1000, and toInt truncates any fraction toward
        // zero.
        val logicalWidth = (width * density).toInt()
        val logicalHeight = (height * density).toInt()
        val gLSurfaceView = this.glView
        if (gLSurfaceView != null) {
            var runnable: Runnable
            // Only these two keys get the view's stereo composition updated, and that update runs
            // here on the calling thread rather than through the GL queue.
            if (key == "inline_video_sdk" || key == "secure_video_layer") {
                val value = stereoMode.value
                if (value != stereoModeValue) {
                    stereoModeValue = value
                    SurfaceViewExt.setStereoComposition(gLSurfaceView, value)
                }

                runnable = ResizeTask(this, stereoMode, key, logicalWidth, logicalHeight)
            } else {
                runnable = SizeTask(this, key, logicalWidth, logicalHeight)
            }

            gLSurfaceView.queueEvent(runnable)
        }
    }

    override fun setPosition(key: String, x: Int, y: Int) {
        ensureInitialized()
        val logicalX = (x * density).toInt()
        val logicalY = (y * density).toInt()
        val gLSurfaceView = this.glView
        if (gLSurfaceView != null) {
            gLSurfaceView.queueEvent(PositionTask(this, key, logicalX, logicalY))
        }
    }

    override fun setAlpha(key: String, alpha: Float) {
        ensureInitialized()
        val gLSurfaceView = this.glView
        if (gLSurfaceView != null) {
            gLSurfaceView.queueEvent(AlphaTask(this, key, alpha))
        }
    }

    override fun setVisible(key: String, visible: Boolean) {
        ensureInitialized()
        val gLSurfaceView = this.glView
        if (gLSurfaceView != null) {
            gLSurfaceView.queueEvent(VisibilityTask(this, key, visible))
        }
    }
}
