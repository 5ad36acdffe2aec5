/*
 * Runnable that re-posts itself on the playground's metrics handler every 1000 ms, so it keeps
 * ticking until it is removed from that handler.
 */
package app.support

import android.os.Bundle
import android.util.Log
import com.lorletix.spatialify.panel.SpatialifyPlayground

/**
 * Asks the Spatialify service for the depth view's frame metrics (message 8) once a second; the
 * reply goes to the metrics overlay (CallbackDispatcher case 44).
 */
class MetricsTicker(private val playground: SpatialifyPlayground) : Runnable {
    override fun run() {
        val adaptor = playground.stereoDepthView.adaptor as? StereoSurfaceAdaptor
        // The layer may hang off the adaptor directly or off its holder adaptor. With neither,
        // this tick sends nothing but still schedules the next one.
        val layer = adaptor?.multiLayerSurface ?: adaptor?.holderAdaptor?.multiLayerSurface
        if (layer != null) {
            val client = layer.surfaceClient
            client.frameMetricsCallback = { CallbackDispatcher(playground, 44)(it) }
            try {
                ContextUtils.sendBundle(Bundle(), client, 8)
            } catch (e: Exception) {
                Log.e("SpatialifyPlayground", "Failed to request frame metrics", e)
            }
        }
        playground.metricsHandler.postDelayed(this, 1000)
    }
}
