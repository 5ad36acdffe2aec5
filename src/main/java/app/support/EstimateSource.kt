/*
 * Declares one lookup, whose -1 result callers must treat as no estimate rather than as a rate.
 */
package app.support

/** A bandwidth estimate looked up by time and index; -1 when it has none. */
interface EstimateSource {
    fun getEstimateValue(time: Long, index: Int): Long
}
