package app.support

import com.facebook.quicklog.QuickPerformanceLoggerProvider

/**
 * Starts the frame metrics tracker when a marker starts.
 */
internal class FrameMetricsPerformanceLogger : PerformanceLogger {
  /**
   * This stays null when no logger instance exists, and the tag is then dropped.
   */
  private var marker: PerformanceMarker? = null
  var tracker: FrameMetricsTracker? = null
  private var started = false

  init {
    val perfLogger = QuickPerformanceLoggerProvider.getQPLInstance()
    if (perfLogger != null) {
      // The marker holds on to the tag passed to startMarker
      marker = PerformanceMarker(perfLogger)
    }
  }

  override fun startMarker(tag: String) {
    // Only the first call counts. If tracker is still null then, tracking never starts because
    // started is already true.
    if (!started) {
      started = true
      marker?.markerTag = tag
      tracker?.start()
    }
  }
}
