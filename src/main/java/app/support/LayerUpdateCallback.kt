/*
 * When adding, the view always takes ownership; otherwise it only fills an empty owner, so an
 * owner already set is kept.
 */
package app.support

import android.view.View

/** On a layer's first presentation since the view was attached, the view becomes its owner. */
class LayerUpdateCallback(private val view: View, private val layerName: String, private val adding: Boolean) :
    (LayerPresenter) -> Unit {
  override fun invoke(presenter: LayerPresenter) {
    if (adding || presenter.owner == null) {
      presenter.owner = view
    }
  }
}
