/*
 * Sends the show flag, as a boolean property value in a Bundle, through DepthParams when run.
 */
package app.support

import android.os.Bundle

/** Shows or hides the depth map in place of the pair (property 2), run on the client's looper. */
class ShowDepthMapCommand(private val client: SpatialifyServiceClient, private val show: Boolean) : Runnable {
    override fun run() {
        DepthParams.send(client, Bundle().apply { putBoolean("property_value_bool", show) }, 2)
    }
}
