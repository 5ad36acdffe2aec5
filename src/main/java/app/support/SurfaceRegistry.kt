package app.support

import android.content.Context

/**
 * The panel's dynamic surface layers by name. The headset compositor that shows them is not here:
 * each layer is a presenter that keeps its params, owner and position.
 */
class SurfaceRegistry(val context: Context) : SurfaceSource {
  val presenters: MutableMap<String, LayerPresenter> = linkedMapOf()
  val layerManager: LayerManager? = LayerManager(this)

  override fun present(params: LayerParams, onPresented: () -> Unit, onUpdated: (LayerPresenter) -> Unit) {
    val presenter = presenters.getOrPut(params.name) { LayerPresenter(params) }
    presenter.params = params
    onUpdated(presenter)
    onPresented()
  }

  /** Runs layer tasks (moves) in order on the caller's thread. */
  class LayerManager(val registry: SurfaceRegistry) {
    fun enqueue(task: Runnable) = task.run()
  }
}
