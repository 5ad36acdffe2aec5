/*
 * Carries read-only playback session details: CDN host pair, codecs, manifest URL, quality and MOS
 * bounds, frame and average rates, buffer and stall times, bitrate range and a low-latency flag.
 */
package app.support

import android.util.Pair

class PlaybackSessionInfo(
    val cdnHosts: Pair<String, String>?,
    val videoCodec: String?,
    val audioCodec: String?,
    val manifestUrl: String?,
    val qualityScore: Double,
    val frameRate: Float,
    val averageRate: Float,
    val minMos: Float,
    val maxMos: Float,
    val bufferedDurationMs: Long,
    val stallDurationMs: Long,
    val lowestBitrate: Long,
    val highestBitrate: Long,
    val isLowLatency: Boolean,
) {
}
