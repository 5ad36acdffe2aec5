/*
 * Reports an active, unreported view's marker, removes the view's draw listener and marks it
 * reported; an inactive view then reports when it is made active.
 */
package app.support

internal class PanelAppMarkerViewDrawTask(private val view: PanelAppMarkerView) : Runnable {
  override fun run() {
    if (view.active && !view.reported) {
      PanelAppMarkerView.reportMarker(view)
    }
    val observer = view.viewTreeObserver
    if (observer != null && observer.isAlive) {
      view.viewTreeObserver.removeOnDrawListener(view)
    }
    view.reported = true
  }
}
