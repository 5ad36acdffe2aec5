package app.support

/**
 * Statistics recorded for one track, keyed by its format key.
 */
class TrackStats(
	val index: Int,
	val bitrate: Long,
	val bandwidth: Long,
	val latency: Long,
	val duration: Long
)
