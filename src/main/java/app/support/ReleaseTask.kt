/*
 * Releases a surface adaptor client on its looper by sending a null surface to the surface
 * callback and then running the base disconnection.
 */
package app.support

import android.view.Surface

class ReleaseTask(val adaptor: SurfaceAdaptorClient) : Runnable {
    override fun run() {
        val client = adaptor
        // The base disconnection sets released, so a second release returns here and the surface
        // callback is told about the null surface only once.
        if (client.released) return
        val callback = client.surfaceCallback
        callback.invoke(null as Surface?)
        client.superDisconnect()
    }

    companion object {
        const val __redex_internal_original_name: String = "SpatialifyAdaptorClient\$release\$1"
    }
}
