/*
 * Hands an acquired layer's Surface to the callback's listener, if one is set, then unlinks the
 * callback from both its manager and its listener.
 */
package app.support

import android.view.Surface
import com.lorletix.vrshell.multilayer.LayerAcquiredCallback

class LayerAcquiredRunnable(
    val surface: Surface,
    val callback: LayerAcquiredCallback,
) : Runnable {
    override fun run() {
        callback.listener?.onSurfaceUpdated(surface)
        callback.manager = null
        callback.listener = null
    }
}
