/*
 * Owns a SurfaceRenderer and forwards every depth setting straight to it. setupSurface builds a
 * SurfaceTexture of the frame size, makes a Surface on it for the caller to draw into, and links
 * the success callback to the renderer; release undoes this so a new setup or a detach leaves no
 * old surface or callback behind.
 */
package app.support

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface

/**
 * A stereo adaptor that renders in the app: the caller draws each frame on a source surface, and
 * the [renderer] draws it as a side-by-side pair on the adaptor's view. Subclasses give the view.
 */
abstract class StereoAdaptorBase(val context: Context, val displayId: Int?) : StereoAdaptor, RendererHolder {

    /** The renderer's settings before it draws: the depth of a frame without a depth map. */
    class Config(val renderer: SurfaceRenderer?) {
        var defaultDepthScale = 0f
    }

    override val renderer = SurfaceRenderer()
    val config = Config(renderer)
    var source: TextureHolder? = null
    var sourceSurface: Surface? = null

    /**
     * Settings live only on the renderer, so a getter always returns what it draws with.
     */
    override fun setDisparity(disparity: Float) {
        renderer.disparity = disparity
    }

    override fun getDisparity(): Float = renderer.disparity

    override fun setViewOffsetX(x: Float) {
        renderer.viewOffsetX = x
    }

    override fun setViewOffsetY(y: Float) {
        renderer.viewOffsetY = y
    }

    override fun getViewOffsetX(): Float = renderer.viewOffsetX

    override fun getViewOffsetY(): Float = renderer.viewOffsetY

    override fun setPerspectiveScale(scale: Float) {
        renderer.perspectiveScale = scale
    }

    override fun setBackwardWarp(backward: Boolean) {
        renderer.backwardWarp = backward
    }

    override fun isBackwardWarp(): Boolean = renderer.backwardWarp

    /**
     * Hands the caller a source surface of the frame's size; success is reported once the
     * renderer's output surface is there.
     */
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
            // Dropping the previous surface and callback first means a repeated setup never leaves
            // two sources or a stale success callback.
            release()
            // false: not single-buffer mode; this constructor leaves the texture detached from any
            // GL context.
            val texture = SurfaceTexture(false)
            texture.setDefaultBufferSize(frameWidth, frameHeight)
            source = TextureHolder(texture, 0)
            renderer.source = texture
            val surface = Surface(texture)
            sourceSurface = surface
            onSurfaceResize?.invoke(frameWidth, frameHeight)
            onSurfaceReady(surface)
            renderer.onReady = onDepthMapGenerationSuccess
            // If the renderer already has its output surface, success is reported at once;
            // otherwise it waits in onReady.
            if (renderer.surface != null) onDepthMapGenerationSuccess?.invoke()
        } catch (ex: Exception) {
            // Any setup exception is logged and passed to the error callback; whatever was set
            // before it stays until the next release.
            Log.e("StereoAdaptorBase", "Error setting up surface", ex)
            onDepthMapGenerationError?.invoke(ex)
        }
    }

    override fun onDetached() {
        release()
    }

    override fun release() {
        // Cleared first, so no success can be reported for a source being torn down.
        renderer.onReady = null
        renderer.source = null
        sourceSurface?.release()
        sourceSurface = null
        source?.let { CallbackDispatcher(it, 46).invoke(null) }
        source = null
    }
}
