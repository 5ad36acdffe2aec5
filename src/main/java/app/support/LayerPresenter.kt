/*
 * Holds a layer's params, owner view and pixel position; destroy sets the flag and drops the
 * reference to the owner.
 */
package app.support

import android.view.View

/** One shown layer: its current params, the view shown on it, its position; gone once destroyed. */
class LayerPresenter(var params: LayerParams) {
  var owner: View? = null
  var x: Int = 0
  var y: Int = 0
  var destroyed: Boolean = false

  fun destroy() {
    destroyed = true
    owner = null
  }
}
