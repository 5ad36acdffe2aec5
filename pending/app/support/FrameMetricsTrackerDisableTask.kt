/*
 * Ends a tracking session. It stamps endTime, annotates marker 707006990 with capped summaries of
 * the tracker's counters, ends the marker and zeroes the counters so that a later start() begins
 * clean.
 */
package app.support

import java.util.concurrent.TimeUnit
import kotlin.math.min

internal class FrameMetricsTrackerDisableTask(private val tracker: FrameMetricsTracker) :
    Runnable {
  override fun run() {
    val t = tracker
    t.endTime = System.nanoTime()
    val stallTimeMs = min(t.totalStallTime.toDouble(), FrameMetricsTracker.maxStallTimeMs.toDouble())
        .toLong().coerceAtLeast(0)
    // Both durations are in frame-budget units from FrameMetricsListener and are capped at 10000
    // before they are annotated.
    val slowFrameMs = min(t.slowFrameDuration, 10000.0)
    val bigFrameMs = min(t.largeFrameDuration, 10000.0)
    // Elapsed session time in ms, clamped to the range 0 to 30,000. For example, a startTime of
    // 1,000,000,000 ns and an endTime of 3,500,000,000 ns give 2500.
    val timestampMs = min(
        TimeUnit.NANOSECONDS.toMillis(t.endTime - t.startTime).toDouble(),
        FrameMetricsTracker.maxTimestampMs.toDouble())
        .toLong().coerceAtLeast(0)
    val performanceMarker = t.performanceMarker
    val droppedFrames = t.droppedFrames
    val markerEditor = performanceMarker.logger.withMarker(707006990)
    markerEditor.annotate("sfd", slowFrameMs)
    markerEditor.annotate("lfd", bigFrameMs)
    markerEditor.annotate("ts", timestampMs)
    markerEditor.annotate("tracker_version", "frame_metrics")
    markerEditor.annotate("total_stall_time", stallTimeMs)
    markerEditor.annotate("drop_count", droppedFrames)
    markerEditor.markerEditingCompleted()
    performanceMarker.endMarker()

    // Reset things since we have now marked the end of a tracking session
    t.totalStallTime = 0
    t.totalFrameDuration = 0.0
    t.slowFrameDuration = 0.0
    t.twoFrameDuration = 0.0
    t.largeFrameDuration = 0.0
    t.droppedFrames = 0
    t.endTime = 0
    t.startTime = 0
  }
}
