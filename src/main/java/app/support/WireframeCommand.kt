/*
 * Each run packs the gap into a Bundle under "property_value_int" and sends it through
 * DepthParams.
 */
package app.support

import android.os.Bundle

/** Sets the gap of the depth mesh's wireframe lines (property 3; 0 hides it), on the client's looper. */
class WireframeCommand(private val client: SpatialifyServiceClient, private val gap: Int) : Runnable {
    override fun run() {
        DepthParams.send(client, Bundle().apply { putInt("property_value_int", gap) }, 3)
    }
}
