package com.meta.spatial.toolkit

import android.os.SystemClock

/**
 * Utility wrapper for basic performance testing. Can also be used for debugging. Call startTiming
 * when beginning a tracked event, and endTiming when completed.
 */
object PerfLogger {
  /**
   * Values are start and end in elapsed milliseconds since boot; end stays 0 until endTiming runs.
   * Not synchronized.
   */
  var timings = HashMap<String, Pair<Long, Long>>()

  /** Begins timing */
  fun startTiming(beingTimed: String) {
    val value = SystemClock.elapsedRealtime()
    // Restarting a key discards its previous end time.
    timings[beingTimed] = Pair(value, 0L)
  }

  /** Stops a timing by recording its end time */
  fun endTiming(beingTimed: String) {
    val end = SystemClock.elapsedRealtime()
    // An end without a matching start is ignored rather than recorded.
    timings.get(beingTimed)?.let { timeValue: Pair<Long, Long> ->
      timings[beingTimed] = Pair<Long, Long>(timeValue.first, end)
    }
  }
}
