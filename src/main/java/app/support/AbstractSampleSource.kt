/*
 * Matches each transfer's initializing and start timestamps to its end and makes at most one
 * sample from them. The sample is added to the estimator of the instance that
 * SharedBandwidthEstimator.getInstance returns and is recorded through AbstractBandwidthTracker.
 * The timestamps wait in maps guarded by this object's lock, and an end that is missing either
 * timestamp records nothing.
 */
package app.support

import android.os.SystemClock
import java.util.IdentityHashMap
import kotlin.math.sqrt

/**
 * Turns data source transfers into bandwidth samples of the shared estimator: the time to first
 * byte (initializing to start), the whole time (initializing to end) and the bytes the end event's
 * spec gives. With [shouldCountFirstChunkOnly] only transfers from the start of a resource count.
 */
abstract class AbstractSampleSource(
    val dispatcher: ImmediateDispatcher,
    val provider: BweEstimateProvider,
    val shouldCountFirstChunkOnly: Boolean,
) : DataSourceListener {
    private val initTimes = IdentityHashMap<TransferSource, Long>()
    private val startTimes = IdentityHashMap<TransferSource, Long>()

    override fun onTransferInitializing(source: TransferSource, spec: DataSpec, isLivePlayback: Boolean) {
        synchronized(this) { initTimes[source] = SystemClock.elapsedRealtime() }
    }

    override fun onTransferInitialized(source: TransferSource, spec: DataSpec, isLivePlayback: Boolean) {}

    override fun onTransferStart(source: TransferSource, spec: DataSpec, type: Int, isLivePlayback: Boolean) {
        synchronized(this) { startTimes[source] = SystemClock.elapsedRealtime() }
    }

    override fun onTransferEnd(source: TransferSource, spec: DataSpec, isLivePlayback: Boolean) {
        val now = SystemClock.elapsedRealtime()
        val init: Long
        val start: Long
        synchronized(this) {
            // Removing both entries lets a later transfer on the same source start fresh.
            init = initTimes.remove(source) ?: return
            start = startTimes.remove(source) ?: return
        }
        if (shouldCountFirstChunkOnly && spec.position != 0L) return
        val bytes = spec.length
        val ttfbMs = start - init
        val totalMs = now - init
        // Non-positive lengths and transfers with no time past the first byte are skipped, which
        // also keeps the divisor below from being zero.
        if (bytes <= 0 || totalMs <= ttfbMs) return
        // Example: 500000 bytes, initializing at 1000 ms, start at 1200 ms and end at 2200 ms give
        // a ttfb of 200, a total of 1200 and a rate of 500000 bytes per second.
        val bytesPerSecond = bytes * 1000 / (totalMs - ttfbMs)
        val shared = SharedBandwidthEstimator.getInstance()
        synchronized(shared) {
            shared.estimator.addSample(ttfbMs, totalMs, bytes, 0L, bytesPerSecond)
            // Passes the truncated square root of the bytes (707 in that example) and the rate in
            // bits (4000000).
            AbstractBandwidthTracker.recordSample(shared, sqrt(bytes.toDouble()).toInt(), bytesPerSecond * 8, now)
        }
    }
}
