/*
 * Pairs a start time with a duration in milliseconds, built from stall records.
 */
package app.support

class TimeRange3(
    val startMs: Long,
    val durationMs: Long
)
