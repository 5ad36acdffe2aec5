/*
 * Declares what a stereo view needs from its renderer: sizing, layout listeners, depth settings,
 * corner radius and surface setup, plus release for teardown.
 */
package app.support

import android.view.Surface
import android.view.View
import android.view.ViewGroup

/**
 * What a StereoDepthView draws through: the view (or surface) that shows the side-by-side pair, the
 * depth settings, and setupSurface, which hands the caller a surface to draw the source frames on.
 */
interface StereoAdaptor {
    fun updateSize(imageWidth: Int?, imageHeight: Int?)

    fun addLayoutChangeListener(listener: View.OnLayoutChangeListener)

    fun removeLayoutChangeListener(listener: View.OnLayoutChangeListener)

    fun attachToGroup(group: ViewGroup)

    fun setDisparity(disparity: Float)

    fun getDisparity(): Float

    fun setViewOffsetX(x: Float)

    fun setViewOffsetY(y: Float)

    fun getViewOffsetX(): Float

    fun getViewOffsetY(): Float

    fun setPerspectiveScale(scale: Float)

    fun setBackwardWarp(backward: Boolean)

    fun isBackwardWarp(): Boolean

    /**
     * In StereoAdaptorBase, onSurfaceResize fires before onSurfaceReady, and a failure goes only
     * to onDepthMapGenerationError.
     */
    fun setupSurface(
        onDepthMapGenerationSuccess: (() -> Unit)?,
        onSurfaceReady: (Surface) -> Unit,
        onDepthMapGenerationError: ((Exception) -> Unit)?,
        onSurfaceResize: ((width: Int, height: Int) -> Unit)?,
        frameWidth: Int,
        frameHeight: Int,
        isVideo: Boolean,
        doesLoop: Boolean,
    )

    fun setBorderRadius(radius: Float)

    /**
     * StereoAdaptorBase treats a detach the same as release.
     */
    fun onDetached()

    fun release()
}
