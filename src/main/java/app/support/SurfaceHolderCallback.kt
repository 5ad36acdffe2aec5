package app.support

import android.util.Log
import android.view.SurfaceHolder
import com.lorletix.spatialify.client.common.SpatialifyClientNativeUtils

/**
 * A StereoSurfaceAdaptor's callbacks on its holder adaptor: once the adaptor surface is there it
 * gets the frame's size and goes to the caller as the frame surface.
 */
class SurfaceHolderCallback(
    private val holderAdaptor: SurfaceHolderAdaptor,
    private val stereoAdaptor: StereoAdaptor,
    private val onDepthMapGenerationSuccess: (() -> Unit)?,
    private val onDepthMapGenerationError: ((Exception) -> Unit)?,
    private val onSurfaceReady: (android.view.Surface) -> Unit,
    private val onSurfaceResize: ((Int, Int) -> Unit)?,
    private val frameWidth: Int,
    private val frameHeight: Int,
) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        if (holderAdaptor.released) return
        try {
            val surface = holder.surface ?: throw SharedHelpers.illegalState("Adaptor surface is null")
            SpatialifyClientNativeUtils.instance.setSurfaceBufferSize(surface, frameWidth, frameHeight)
            onSurfaceResize?.invoke(frameWidth, frameHeight)
            onSurfaceReady(surface)
            onDepthMapGenerationSuccess?.invoke()
        } catch (e: Exception) {
            Log.e("StereoDepthAdaptorView", "Error preparing adaptor surface", e)
            onDepthMapGenerationError?.invoke(e)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {}
}
