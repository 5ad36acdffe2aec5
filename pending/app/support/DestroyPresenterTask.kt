/*
 * Runnable posted by presenter destroy; it holds the presenter and its run does no work.
 */
package app.support

class DestroyPresenterTask(val presenter: MultiLayerPresenter): Runnable {
  override fun run() {
    // no-op
  }
}
