// Stand-in for libspatialifygraphics' stereo depth renderer (the device's GL render thread), under
// the name the app gives it (app.support): it hands the rendering on to a Spatialify core on its
// output surface. The source texture is bound to the core's input texture; each frame drawn on it is
// processed (its depth map from the HTP session) and drawn as the side-by-side pair, and a change of
// the settings draws the frame again.
package app.support

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import com.lorletix.spatialify.core.SpatialifyCoreNativeUtils
import com.lorletix.spatialify.htp.HTPSession

/**
 * The stereo depth renderer of a StereoAdaptorBase: it draws the source frames as a side-by-side
 * pair, warped by their depth, on its output [surface], and tells its owner when the output is there.
 */
class SurfaceRenderer {
    var surface: Surface? = null
    var prepared = false
    var disparity = 0f
        set(value) {
            field = value
            applySettings(true)
        }
    var viewOffsetX = 0f
        set(value) {
            field = value
            applySettings(true)
        }
    var viewOffsetY = 0f
        set(value) {
            field = value
            applySettings(true)
        }
    var perspectiveScale = 1f
        set(value) {
            field = value
            applySettings(true)
        }
    var backwardWarp = true

    /** True once a frame is drawn with the depth model's session, or its load failed. */
    var depthSettled = false
        private set

    /** Run once the output surface is there (at once when it already is). */
    var onReady: (() -> Unit)? = null

    /** The texture the owner draws the source frames on. */
    var source: SurfaceTexture? = null
        set(value) {
            field = value
            bindSource()
        }

    private var core = 0L
    private val handler = Handler(Looper.getMainLooper())
    private val transform = FloatArray(16).also { android.opengl.Matrix.setIdentityM(it, 0) }

    fun prepare() {
        prepared = true
    }

    private fun start() {
        val output = surface ?: return
        if (core != 0L) return
        val utils = SpatialifyCoreNativeUtils.instance
        core = utils.createSpatialifyCore(output, false, 518, 518, -1, 0.01f, backwardWarp)
        if (core == 0L) return
        val session = HTPSession.instance
        if (session != null) utils.setHTPSession(core, session.sessionID) else loadDepthModel()
        applySettings(false)
        bindSource()
        depthSettled = session != null
    }

    private fun stop() {
        if (core == 0L) return
        source?.let {
            it.setOnFrameAvailableListener(null)
            it.detachFromGLContext()
        }
        SpatialifyCoreNativeUtils.instance.destroySpatialifyCore(core)
        core = 0L
    }

    // The depth model's session, loaded off the main thread; the frame is processed again with it.
    private fun loadDepthModel() {
        ContextProvider.defaultContext().launch {
            try {
                val loaded = HTPSession.ensureModelLoaded()
                handler.post {
                    val session = HTPSession.instance
                    if (loaded && session != null && core != 0L) {
                        SpatialifyCoreNativeUtils.instance.setHTPSession(core, session.sessionID)
                        renderFrame()
                    }
                    depthSettled = true
                }
            } catch (e: Exception) {
                Log.e("SurfaceRenderer", "Depth model not loaded", e)
                handler.post { depthSettled = true }
            }
        }
    }

    private fun bindSource() {
        val texture = source ?: return
        if (core == 0L) return
        texture.attachToGLContext(SpatialifyCoreNativeUtils.instance.getInputTextureId(core))
        texture.setOnFrameAvailableListener({ renderFrame() }, handler)
        renderFrame()
    }

    private fun renderFrame() {
        if (core == 0L) return
        val utils = SpatialifyCoreNativeUtils.instance
        if (utils.processFrame(core, transform)) utils.requestRender(core, transform, false)
    }

    private fun applySettings(render: Boolean) {
        if (core == 0L) return
        val utils = SpatialifyCoreNativeUtils.instance
        utils.setDisparity(core, disparity)
        utils.setViewOffset(core, viewOffsetX, viewOffsetY)
        utils.setPerspectiveScale(core, perspectiveScale)
        if (render) utils.requestRender(core, transform, false)
    }

    companion object {
        @JvmStatic
        fun onSurfaceReady(renderer: SurfaceRenderer) {
            renderer.start()
            renderer.onReady?.invoke()
        }

        @JvmStatic
        fun onSurfaceLost(renderer: SurfaceRenderer) {
            renderer.stop()
            renderer.prepared = false
        }
    }
}
