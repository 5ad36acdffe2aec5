/*
 * Immutable snapshot with mixed units: buffered and played time are in microseconds, duration in
 * milliseconds.
 */
package app.support

/**
 * What a bitrate decision knows of the playback: buffered and played time, duration, the bitrate
 * of the other stream that shares the bandwidth (-1 when unknown) and the stream's latency class
 * ([CONNECTION_VOD], [CONNECTION_LIVE], [CONNECTION_LIVE_LOW_LATENCY],
 * [CONNECTION_LIVE_ULTRA_LOW_LATENCY]).
 */
class SelectionContext(
    val bufferUs: Long,
    val positionUs: Long,
    val durationMs: Long,
    val bitrate: Int,
    val connectionType: Int,
) {
    companion object {
        /**
         * The values rise as latency tightens, from 0 for CONNECTION_VOD to 3 for the
         * ultra-low-latency class.
         */
        const val CONNECTION_VOD = 0
        const val CONNECTION_LIVE = 1
        const val CONNECTION_LIVE_LOW_LATENCY = 2
        const val CONNECTION_LIVE_ULTRA_LOW_LATENCY = 3
    }
}
