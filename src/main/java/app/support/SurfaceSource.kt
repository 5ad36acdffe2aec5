package app.support

/** Where dynamic surfaces get their compositor layers from. */
interface SurfaceSource {
  /** Shows (or updates) the layer of params.name; onUpdated gets its presenter, then onPresented runs. */
  fun present(params: LayerParams, onPresented: () -> Unit, onUpdated: (LayerPresenter) -> Unit)
}
