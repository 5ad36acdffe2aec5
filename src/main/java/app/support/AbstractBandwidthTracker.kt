/*
 * Holds a tracker's state: a sliding average of positive estimates, its current mean, an
 * accepted-sample count and the largest timestamp seen. recordSample updates them under the
 * tracker's lock.
 */
package app.support

import kotlin.math.max

abstract class AbstractBandwidthTracker {
    var sampleCount: Int = 0
    var sampleIndex: Int = 0
    var smoothedEstimate: Long = -1L
    var maxTimestamp: Long = 0L
    var smoother = SlidingAverage()
    var estimator = BandwidthEstimator(ImmediateDispatcher.INSTANCE)

    companion object {
        @JvmStatic
        fun recordSample(tracker: AbstractBandwidthTracker, index: Int, estimate: Long, timestamp: Long) {
            synchronized(tracker) {
                tracker.maxTimestamp = max(tracker.maxTimestamp.toDouble(), timestamp.toDouble()).toLong()
                // A non-positive estimate only advances maxTimestamp; a NaN average becomes -1,
                // the initial value.
                if(estimate > 0) {
                    tracker.smoother.add(index, estimate)
                    val avg = tracker.smoother.average()
                    tracker.smoothedEstimate = if(avg.isNaN()) -1L else avg.toLong()
                    tracker.sampleCount += 1
                }
            }
        }
    }
}
