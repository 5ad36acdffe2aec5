package app.support

import android.view.Surface

/**
 * The stereo depth renderer of a StereoAdaptorBase: it draws the source frames as a side-by-side
 * pair, warped by their depth, on its output [surface]. The drawing is the device's GL render thread
 * (libspatialifygraphics), which this build does not have: the renderer keeps its output surface
 * and settings and tells its owner when the output is there.
 */
class SurfaceRenderer {
    var surface: Surface? = null
    var prepared = false
    var disparity = 0f
    var viewOffsetX = 0f
    var viewOffsetY = 0f
    var perspectiveScale = 1f
    var backwardWarp = true

    /** Run once the output surface is there (at once when it already is). */
    var onReady: (() -> Unit)? = null

    fun prepare() {
        prepared = true
    }

    companion object {
        @JvmStatic
        fun onSurfaceReady(renderer: SurfaceRenderer) {
            renderer.onReady?.invoke()
        }

        @JvmStatic
        fun onSurfaceLost(renderer: SurfaceRenderer) {
            renderer.prepared = false
        }
    }
}
