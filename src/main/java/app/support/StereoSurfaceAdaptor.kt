/*
 * Drives a stereo surface in one of two modes chosen at construction. With multiLayerEnabled,
 * attachToGroup creates an OverlayView, and setupSurface attaches a named layer through the
 * LayerManager2 at the overlay's size. Otherwise the given SurfaceView is flagged side-by-side,
 * and setupSurface wraps its holder in a SurfaceHolderAdaptor with a callback that carries the
 * caller's handlers. Sizing and listeners target the overlay in the first mode and the SurfaceView
 * in the second. release undoes setupSurface and runs on detach and at the start of each setup.
 */
package app.support

import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import horizonos.view.SurfaceViewExt

class StereoSurfaceAdaptor(
    val activity: Activity?,
    private val surfaceView: SurfaceView?,
    val depthConfig: HeadposeSession?,
    val displayId: Int?,
    private val surfaceName: String,
    private val multiLayerEnabled: Boolean
) : StereoAdaptor {
    var frameWidth = 0
    var frameHeight = 0
    var ready = false
    /**
     * Set by the non-multi-layer path of setupSurface and cleared by release; StereoDepthView
     * reads its multi-layer surface to push depth parameters.
     */
    var holderAdaptor: SurfaceHolderAdaptor? = null
    var multiLayerSurface: MultiLayerSurface? = null
    private var layerManager: LayerManager2? = null
    private var overlayView: OverlayView? = null

    /**
     * Kept locally so that getDisparity works even before any surface exists.
     */
    private var disparity = 0.0f

    // Callbacks
    var onSurfaceReady: ((Surface) -> Unit)? = null
    var onDepthMapGenerationSuccess: (() -> Unit)? = null
    var onDepthMapGenerationError: ((Exception) -> Unit)? = null
    var onSurfaceResize: ((Int, Int) -> Unit)? = null


    private val layoutChangeListener = OverlayLayoutListener(this)

    init {
        if (multiLayerEnabled) {
            activity?.let {
                // Without an activity no manager is obtained, and a later multi-layer setupSurface
                // reports an error instead.
                layerManager = LayerManagerProvider.getLayerManager(it)
            }
        } else {
            surfaceView?.let { SurfaceViewExt.setStereoSideBySide(it, true) }
        }
    }


    /**
     * Listens to the overlay only and feeds a size change back into updateSize with the overlay's
     * new size, which keeps MATCH_PARENT when that size equals the parent's.
     */
    private inner class OverlayLayoutListener(val stereoAdaptor: StereoAdaptor) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            val oldWidth = oldRight - oldLeft
            val oldHeight = oldBottom - oldTop
            val width = right - left
            val height = bottom - top

            if (oldWidth != width || oldHeight != height) {
                stereoAdaptor.updateSize(width, height)
            }
        }

    }

    override fun updateSize(
        imageWidth: Int?,
        imageHeight: Int?
    ) {
        // Null sizes, as the host sends on attach and on layout change, leave the view untouched.
        if(imageWidth == null || imageHeight == null) return
        val view =  if(multiLayerEnabled) overlayView else surfaceView
        view?.let {
            it.layoutParams.apply {
                width = if (imageWidth == (it.parent as? View)?.width) ViewGroup.LayoutParams.MATCH_PARENT
                else imageWidth
                height = if (imageHeight == (it.parent as? View)?.height) ViewGroup.LayoutParams.MATCH_PARENT
                else imageHeight
            }
            it.requestLayout()
        }

    }

    override fun addLayoutChangeListener(listener: View.OnLayoutChangeListener) {
        val view = if(multiLayerEnabled) overlayView else surfaceView
        view?.addOnLayoutChangeListener(listener)
    }

    override fun removeLayoutChangeListener(listener: View.OnLayoutChangeListener) {
        val view = if(multiLayerEnabled) overlayView else surfaceView
        view?.removeOnLayoutChangeListener(listener)
    }

    override fun attachToGroup(group: ViewGroup) {
        val view = if (multiLayerEnabled) {
            // Without an activity nothing is attached and overlayView stays null, so later size
            // and listener calls do nothing.
            val myOverlayView = OverlayView(activity ?: return)
            overlayView = myOverlayView.apply {
                setWillNotDraw(false)
                addOnLayoutChangeListener(layoutChangeListener)
            }
            myOverlayView
        } else {
            surfaceView ?: return
        }
        group.addView(view, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ).apply { this.gravity = Gravity.CENTER })
    }

    override fun setDisparity(disparity: Float) {
        this.disparity = disparity
        // The value goes to both possible surfaces. Either may be null, in which case only the
        // stored value changes.
        holderAdaptor?.multiLayerSurface?.let {
            DepthParams.setParam(it.surfaceClient, disparity, 1) }
        multiLayerSurface?.let{DepthParams.setParam(it.surfaceClient, disparity, 1) }
    }

    override fun getDisparity(): Float = disparity

    // ---- Stubs ----
    override fun setViewOffsetX(x: Float) {}
    /**
     * These members ignore their input: offsets always read 0, and perspective scale and backward
     * warp have no effect through this adaptor.
     */
    override fun setViewOffsetY(y: Float) {}
    override fun getViewOffsetX(): Float = 0f
    override fun getViewOffsetY(): Float = 0f
    override fun setPerspectiveScale(scale: Float) {}
    override fun setBackwardWarp(backward: Boolean) {}
    override fun isBackwardWarp(): Boolean = false


    // ---- path for depth maps ----
    override fun setupSurface(
        onDepthMapGenerationSuccess: (() -> Unit)?,
        onSurfaceReady: (Surface) -> Unit,
        onDepthMapGenerationError: ((Exception) -> Unit)?,
        onSurfaceResize: ((width: Int, height: Int) -> Unit)?,
        frameWidth: Int,
        frameHeight: Int,
        isVideo: Boolean,
        doesLoop: Boolean,
    ) {
        try {
            // Releasing first drops any previous holder callback, surface and layer, so repeated
            // setups do not stack.
            release()
            if (multiLayerEnabled) {
                // When the manager or the view is missing, the error callback is invoked and the
                // method returns; with no error callback it returns silently.
                val layerManager = layerManager ?: return onDepthMapGenerationError?.invoke(
                    SharedHelpers.illegalState("MultiLayerManager not initialized")
                ) ?: Unit
                this.frameWidth = frameWidth
                this.frameHeight = frameHeight
                this.onSurfaceReady = onSurfaceReady
                this.onDepthMapGenerationSuccess = onDepthMapGenerationSuccess
                this.onDepthMapGenerationError = onDepthMapGenerationError
                this.onSurfaceResize = onSurfaceResize
                // The handlers are stored before the size check, so an overlay not yet laid out
                // keeps them set but gets no layer in this call.
                val overlayView = overlayView ?: return
                if (overlayView.width <= 0 || overlayView.height <= 0) {
                    return
                }
                layerManager.attach(
                    surfaceName,
                    MultiLayerAttachTask(
                        this,
                        overlayView.width,
                        overlayView.height,
                        1
                    ),
                )

            } else {
                val view = surfaceView ?: return onDepthMapGenerationError?.invoke(
                    SharedHelpers.illegalState("SurfaceView is null")
                ) ?: Unit
                this.frameWidth = frameWidth
                this.frameHeight = frameHeight
                // In this mode the handlers live in the SurfaceHolderCallback rather than in this
                // object's fields.
                val newHolderAdaptor = SurfaceHolderAdaptor(
                    CommonUtils.getNonNullContext(view),
                    view.holder,
                    depthConfig,
                    displayId,
                    isVideo
                )
                newHolderAdaptor.addCallback(
                    SurfaceHolderCallback(
                        newHolderAdaptor,
                        this,
                        onDepthMapGenerationSuccess,
                        onDepthMapGenerationError,
                        onSurfaceReady,
                        onSurfaceResize,
                        frameWidth,
                        frameHeight
                    )
                )
                holderAdaptor = newHolderAdaptor
            }
        } catch (ex: Exception) {
            // Any exception during setup is logged and passed to the caller's error callback, if
            // it is non-null.
            Log.e("StereoDepthAdaptorView", "Error setting up surface", ex)
            onDepthMapGenerationError?.invoke(ex)
        }
    }

    override fun setBorderRadius(radius: Float) {
        Log.w("StereoDepthAdaptorView", "setBorderRadius not supported with surface adaptor")
    }

    override fun onDetached() {
        release()
    }

    override fun release() {
        holderAdaptor?.let {
            try {
                // Errors while tearing down the holder adaptor are logged, so the rest of release
                // still runs and the fields are still reset.
                it.released = true
                it.holder.removeCallback(it.callback)
                it.cleanup()
                it.pendingCallbacks.clear()
            } catch (e: Exception) {
                Log.e("StereoSurfaceHolderAdaptor", "Error releasing StereoSurfaceHolderAdaptor", e)
            }
        }
        holderAdaptor = null
        multiLayerSurface?.release()
        multiLayerSurface = null
        // Only in multi-layer mode is the named layer disabled and are the stored handlers
        // cleared.
        if (multiLayerEnabled) {
            layerManager?.let { manager ->
                val layer = manager.getLayer(surfaceName)
                layer?.setEnabled(false)
            }
            onSurfaceReady = null
            onDepthMapGenerationSuccess = null
            onDepthMapGenerationError = null
            onSurfaceResize = null
        }
        // Sizes and readiness are reset in both modes.
        frameWidth = 0
        frameHeight = 0
        ready = false
    }
}
