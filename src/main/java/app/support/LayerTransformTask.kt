/*
 * When run, sets the position of the presenter registered under the layer name; an unknown name
 * leaves everything unchanged.
 */
package app.support

/** Moves a layer to x, y (pixels). */
class LayerTransformTask(
    private val layerManager: SurfaceRegistry.LayerManager,
    private val layerName: String,
    private val x: Int,
    private val y: Int,
) : Runnable {
  override fun run() {
    val presenter = layerManager.registry.presenters[layerName] ?: return
    presenter.x = x
    presenter.y = y
  }
}
