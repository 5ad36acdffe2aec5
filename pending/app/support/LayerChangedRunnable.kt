/*
 * When run, detaches the layer-changed callback from its manager by clearing that reference.
 */
package app.support

import com.lorletix.vrshell.multilayer.LayerChangedCallback

class LayerChangedRunnable(val callback: LayerChangedCallback) : Runnable {
    override fun run() {
        callback.manager = null
    }
}
