package app.support

import kotlin.math.sqrt

/**
 * One transfer's time to first byte: [value] ms, for a transfer of [bytes], taken at [timestamp]
 * (elapsed-realtime ms); [trend] is the change from the previous sample, so [delta] is that
 * previous value. Samples weigh by the square root of their size.
 */
class TtfbSample(
    val value: Long,
    val bytes: Long,
    val timestamp: Long,
    val metadata: Long,
    val trend: Long,
) {
    val delta: Long get() = value - trend
    val weight: Double get() = sqrt(bytes.toDouble())
}
