/*
 * Adds each frame's lateness to a FrameMetricsTracker's counters as Android delivers frame
 * metrics. Lateness is the actual vsync timestamp minus the intended one. A late frame adds its
 * milliseconds to the stall time and its length in frame budgets, capped at 1000, to the total,
 * slow, two-frame and four-frame durations whose thresholds it reaches. Reported drops are summed
 * as well.
 */
package app.support

import android.view.FrameMetrics
import android.view.Window
import java.util.concurrent.TimeUnit
import kotlin.math.min

internal class FrameMetricsListener(private val tracker: FrameMetricsTracker) :
    Window.OnFrameMetricsAvailableListener {
  override fun onFrameMetricsAvailable(
      window: Window?,
      frameMetrics: FrameMetrics,
      dropCountSinceLastInvocation: Int,
  ) {
    val t = tracker
    val stallTime = frameMetrics.getMetric(FrameMetrics.VSYNC_TIMESTAMP) -
        frameMetrics.getMetric(FrameMetrics.INTENDED_VSYNC_TIMESTAMP)
    if (stallTime > 0) {
      t.totalStallTime += TimeUnit.NANOSECONDS.toMillis(stallTime)
      t.totalFrameDuration += min(
          stallTime.toDouble() / t.frameBudgetNanos,
          1000.0,
      )
    }

    // When considering "frame drops", we accept frame delays of up to 0.1 milliseconds less than
    // the frame budget.
    val twoModeTolerance = t.frameBudgetNanos - 100000L
    // For example, a 40,000,000 ns stall adds 40 ms and about 2.4 budgets to the total and slow
    // durations, about 1.2 to the two-frame duration, and nothing to the four-frame one.
    if (stallTime >= twoModeTolerance) {
      t.slowFrameDuration += min(stallTime.toDouble() / t.frameBudgetNanos, 1000.0)
    }
    if (stallTime >= t.twoFrameBudgetNanos) {
      t.twoFrameDuration += min(stallTime.toDouble() / t.twoFrameBudgetNanos, 1000.0)
    }
    if (stallTime >= t.fourFrameBudgetNanos) {
      t.largeFrameDuration += min(stallTime.toDouble() / t.fourFrameBudgetNanos, 1000.0)
    }
    t.droppedFrames += dropCountSinceLastInvocation
  }
}
