/*
 * Holds stall counts and stall time in seconds; summary events fill it with frame height, width
 * and timestamp.
 */
package app.support

class TimingSnapshot(
    val stallCount: Long,
    val longStallCount: Long,
    val totalStallSeconds: Float
)
