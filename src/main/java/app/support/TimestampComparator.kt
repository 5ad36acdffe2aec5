/*
 * Orders CacheSpans by ascending timestamp, using their natural order on ties.
 */
package app.support

internal object TimestampComparator : (CacheSpan, CacheSpan) -> Int {
    override fun invoke(o1: CacheSpan, o2: CacheSpan): Int {
        val lastTouchTimestampDifference = o1.timestamp - o2.timestamp
        return if (lastTouchTimestampDifference == 0L) {
            o1.compareTo(o2)
        } else {
            // Only the sign matters, so the Long gap is never narrowed to Int.
            if (lastTouchTimestampDifference < 0) -1 else 1
        }
    }
}
