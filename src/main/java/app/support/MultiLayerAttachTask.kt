/*
 * Each new surface replaces the adaptor's layer, releasing the old one first. The layer's reply
 * then drives the adaptor's ready flag and its resize, surface and success callbacks.
 */
package app.support

import android.view.Surface

/**
 * Takes the compositor layer a StereoSurfaceAdaptor attached: the service's adaptor is made on the
 * layer's surface, and its surface goes to the adaptor's callbacks as the frame surface.
 */
class MultiLayerAttachTask(
    private val adaptor: StereoSurfaceAdaptor,
    val width: Int,
    val height: Int,
    val flags: Int,
) : SurfaceListener {
    override fun onSurfaceUpdated(surface: Surface) {
        val activity = adaptor.activity ?: return
        adaptor.multiLayerSurface?.release()
        // lateinit lets the reply lambda compare against the layer it belongs to before that layer
        // is assigned.
        lateinit var layerSurface: MultiLayerSurface
        layerSurface = MultiLayerSurface(activity, surface, adaptor.depthConfig, adaptor.displayId, true) {
            // Replies of an adaptor released since are dropped.
            if (adaptor.multiLayerSurface === layerSurface) onAdaptorSurface(it)
        }
        adaptor.multiLayerSurface = layerSurface
    }

    private fun onAdaptorSurface(surface: Surface?) {
        if (surface == null) {
            // Only a failure before any surface was ready is reported as an error; a later null
            // just marks the adaptor not ready.
            if (!adaptor.ready) {
                adaptor.onDepthMapGenerationError?.invoke(SharedHelpers.illegalState("SpatialifyService failed to create surface adaptor"))
            }
            adaptor.ready = false
            return
        }
        adaptor.ready = true
        adaptor.onSurfaceResize?.invoke(adaptor.frameWidth, adaptor.frameHeight)
        adaptor.onSurfaceReady?.invoke(surface)
        adaptor.onDepthMapGenerationSuccess?.invoke()
    }
}
