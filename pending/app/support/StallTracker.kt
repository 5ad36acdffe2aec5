/*
 * Accumulates stall statistics between resets: a stall count, a count of long stalls, total stall
 * time and one record per stall. A stall is open while stallStartMs is non-negative.
 * VideoEventLogger opens one by setting that field directly, and endStall closes it. Both methods
 * lock the instance, which is the same monitor that outside readers lock.
 */
package app.support

import android.os.SystemClock

class StallTracker(val clock: ElapsedClock, val timer: ClockSource) {
    var stallCount: Int = 0
    var longStallCount: Int = 0
    var totalStallMs: Long = 0
    /**
     * -1 marks no open stall and no known position.
     */
    var stallStartMs: Long = -1L
    var stallPosition: Long = -1L
    var lastPosition: Long = -1L

    var firstStall: StallRecord? = null
    var lastStall: StallRecord? = null
    var longestStall: StallRecord? = null
    val stalls: MutableList<StallRecord> = SharedHelpers.newArrayList()

    init {
        reset()
    }

    @Synchronized
    fun reset() {
        stalls.clear()
        longStallCount = 0
        firstStall = null
        lastStall = null
        longestStall = null
        stallPosition = -1L
        stallCount = 0
        totalStallMs = 0L
        stallStartMs = -1L
        lastPosition = -1L
    }

    @Synchronized
    fun endStall() {
        val now = SystemClock.elapsedRealtime()
        val startMs = stallStartMs
        if (startMs >= 0L) {
            val ms = now - startMs
            if (ms > 0L) {
                stallCount++
                if (ms > 200L) {
                    longStallCount++
                }
                totalStallMs += ms

                val record = StallRecord(stallPosition, startMs, ms)
                if (firstStall == null) {
                    firstStall = record
                }
                lastStall = record
                // Only a strictly longer stall replaces the longest, so a tie keeps the earlier
                // record.
                if (longestStall == null || ms > longestStall!!.durationMs) {
                    longestStall = record
                }
                stalls.add(record)
            }
        }
        stallPosition = -1L
        stallStartMs = -1L
        lastPosition = -1L
    }
}
