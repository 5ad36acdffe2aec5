/*
 * Holds the counters of one frame-metrics session and starts it. FrameMetricsListener, attached
 * through a FrameMetricsRecorderImpl that uses a handler from createMainHandler(), adds to the
 * counters. start() zeroes them, stamps startTime, starts recording and opens marker 707006990
 * with the PerformanceMarker's tag. FrameMetricsTrackerDisableTask later reads, reports and resets
 * them.
 */
package app.support

import android.view.Window
import java.util.concurrent.TimeUnit

internal class FrameMetricsTracker(val window: Window, val performanceMarker: PerformanceMarker) {
  private val handler = createMainHandler()
  private val frameMetricsRecorder: FrameMetricsRecorder = FrameMetricsRecorderImpl(
          handler, FrameMetricsListener(this), window)

  var tags = mutableListOf<String>()
  var totalStallTime: Long = 0
  var totalFrameDuration: Double = 0.0
  var slowFrameDuration: Double = 0.0
  var twoFrameDuration: Double = 0.0
  var largeFrameDuration: Double = 0.0
  var droppedFrames: Int = 0
  /**
   * Frame budgets in nanoseconds, roughly 66.7, 33.3 and 16.7 ms, used as thresholds and divisors
   * by FrameMetricsListener.
   */
  var fourFrameBudgetNanos: Long = 66666664L
  var twoFrameBudgetNanos: Long = 33333333L
  var frameBudgetNanos: Long = 16666666L
  var startTime: Long = 0
  var endTime: Long = 0

  companion object {
    val maxStallTimeMs: Long = TimeUnit.SECONDS.toMillis(30)
    val maxTimestampMs: Long = TimeUnit.SECONDS.toMillis(30)
  }

  fun start() {
    // Reset things since we have now entered a new tracking session
    totalStallTime = 0
    totalFrameDuration = 0.0
    slowFrameDuration = 0.0
    twoFrameDuration = 0.0
    largeFrameDuration = 0.0
    droppedFrames = 0
    endTime = 0
    startTime = 0

    // A tracking session has now officially started
    startTime = System.nanoTime()
    frameMetricsRecorder.start()
    val performanceMarker = performanceMarker
    performanceMarker.logger.markerStart(707006990, "tag", performanceMarker.markerTag)
  }
}
