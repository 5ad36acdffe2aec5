package app.support

/** A position within a duration, in seconds. */
data class TimeRange(val position: Int, val duration: Int)
