/*
 * Bundles the first stall, a timing snapshot, an optional tag, stall ranges and a
 * live-or-rebuffered flag.
 */
package app.support

class PlaybackStats(
    val firstStall: TimeRange3?,
    val timing: TimingSnapshot?,
    val tag: String?,
    val stallRanges: List<TimeRange3>,
    val isLiveOrRebuffered: Boolean
)
