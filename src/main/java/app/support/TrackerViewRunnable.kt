package app.support

import com.facebook.quicklog.QuickPerformanceLoggerProvider

/** Marks that the tracker's data arrived; the view's next draw ends its marker. */
class TrackerViewRunnable(private val view: TrackerView) : Runnable {
  override fun run() {
    if (view.reported) {
      return
    }
    QuickPerformanceLoggerProvider.getQPLInstance().markerPoint(view.qplIdentifier, 0, "data_received")
    view.awaitingDraw = true
  }
}
