package app.support

import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.View
import com.facebook.quicklog.QuickPerformanceLoggerProvider

/**
 * Tracks the first content render time of a surface: when its data arrives the marker of
 * qplIdentifier gets a point, and the first draw after that ends the marker. It draws nothing.
 */
open class TrackerView(context: Context) : View(context) {
  val drawHandler: Handler = Handler(Looper.getMainLooper())

  var qplIdentifier: Int = 0

  /** Set when data arrived and the next draw has not happened yet. */
  var awaitingDraw = false

  var reported = false
    private set

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    if (awaitingDraw && !reported) {
      awaitingDraw = false
      reported = true
      QuickPerformanceLoggerProvider.getQPLInstance().markerEnd(qplIdentifier, 0, MARKER_SUCCESS)
    }
  }

  companion object {
    const val MARKER_SUCCESS: Short = 2
  }
}
