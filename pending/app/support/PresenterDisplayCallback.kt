/*
 * Forwards a virtual display's stop to its presenter's destroy. Resume and pause are ignored, and
 * a null presenter makes stop do nothing.
 */
package app.support

import android.hardware.display.VirtualDisplay

class PresenterDisplayCallback(var presenter: MultiLayerPresenter? = null):
  VirtualDisplay.Callback() {
  override fun onResumed() {
    // no-op
  }

  override fun onPaused() {
    // no-op
  }

  override fun onStopped() {
    var presentation = presenter
    presentation?.destroy()
  }
}
