// Stand-in for the VR shell's multi-layer compositor client, under the name the app gives it
// (app.support): an activity's compositor layers by name, each an in-process surface of its size.
package app.support

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.view.Surface

/**
 * An activity's compositor layers by name. The layers come from the VR shell's multi-layer service,
 * which is not on this machine: here an attached layer gets a surface of the asked size in-process
 * and nothing composites it.
 */
class LayerManager2 {
    class Layer(val name: String) {
        val texture = SurfaceTexture(false)
        val surface = Surface(texture)
        var flags = 0
        var shown = true

        fun setEnabled(enabled: Boolean) {
            shown = enabled
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    val layers: MutableMap<String, Layer> = HashMap()

    /** The task gets the layer's surface on the main thread, as the shell's callback arrives. */
    fun attach(name: String, task: MultiLayerAttachTask) {
        val layer = layers.getOrPut(name) { Layer(name) }
        layer.texture.setDefaultBufferSize(task.width, task.height)
        layer.flags = task.flags
        layer.setEnabled(true)
        handler.post { task.onSurfaceUpdated(layer.surface) }
    }

    fun getLayer(name: String): Layer? = layers[name]
}
