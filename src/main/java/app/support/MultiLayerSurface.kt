/*
 * Builds one adaptor client on the main looper for the given output surface, sending a null
 * service type as 0 and handing the onSurface callback straight to the client. release disconnects
 * that client.
 */
package app.support

import android.content.Context
import android.os.Looper
import android.view.Surface

/**
 * A side-by-side output surface and the Spatialify service's adaptor on it: [surfaceClient] asks
 * for the adaptor surface (message 5) and carries the depth settings (7) and metrics (8).
 */
class MultiLayerSurface(
    context: Context,
    outputSurface: Surface,
    headpose: HeadposeSession?,
    serviceType: Int?,
    isVideo: Boolean,
    onSurface: (Surface?) -> Unit,
) {
    val surfaceClient =
        SurfaceAdaptorClient(context, Looper.getMainLooper(), outputSurface, headpose, null, serviceType ?: 0, onSurface, isVideo)

    fun release() {
        surfaceClient.disconnect()
    }
}
