/*
 * Holds one ABR decision in progress. The inputs given at startDecision stay fixed. Mutable parts
 * are filled in afterwards: the chosen format, the bandwidth estimate, the reason text, candidate
 * events and per-track stats. Buffer and elapsed times arrive in milliseconds and are kept only as
 * whole seconds.
 */
package app.support

import com.facebook.traffic.knob.InbandTelemetryBweEstimate

class AbrDecisionState(
    val currentTrack: Format2?,
    val nextTrack: Format2?,
    val fallbackTrack: Format2?,
    val sourceId: String?,
    val sessionId: String?,
    var networkState: String?,
    var playerState: String?,
    var bufferState: String?,
    var abrAlgorithm: String?,
    val candidates: MutableList<AbrCandidate>,
    val tracks: Array<Format2?>,
    var speedScale: Float,
    val bitrateIndex: Int,
    targetBufferMs: Long,
    minBufferMs: Long,
    bufferMaxMs: Long,
    elapsedNow: Long,
    val hasFallback: Boolean
) {
    var decision: Format2? = null
    var bweEstimate: InbandTelemetryBweEstimate? = null
    /**
     * Stays false until setEnabled is called during this decision.
     */
    var enabled: Boolean = false

    var algorithmName: String? = null

    val trackCandidates = SharedHelpers.newArrayList<AbrEvent>()

    val reasonBuilder = SharedHelpers.newStringBuilder()
    val minBufferSec: Long
    val maxBufferSec: Long
    val targetBufferSec: Long
    val elapsedSec: Long

    val currentStats = SharedHelpers.newHashMap<String, TrackStats>()
    val previousStats = SharedHelpers.newHashMap<String, TrackStats>()

    /**
     * Long division truncates toward zero, so 2500 ms becomes 2 s and 999 ms becomes 0.
     */
    init {
        minBufferSec = minBufferMs / 1000L
        maxBufferSec = bufferMaxMs / 1000L
        targetBufferSec = targetBufferMs / 1000L
        elapsedSec = elapsedNow / 1000L
    }
    /**
     * Joins the shortName of each startDecision candidate with ';', in list order and with no
     * leading separator.
     */
    fun candidateNames(): String {
        return EntityMetadata.builderToString(
            SharedHelpers.newStringBuilder().apply {
                for (reason in candidates) {
                    if (length > 0) {
                        append(";")
                    }
                    append(reason.shortName)
                }
            }
        )
    }

    /**
     * Uses the same format as candidateNames, but over the AbrEvents added by addCandidate rather
     * than over candidates.
     */
    fun trackNames(): String {
        return EntityMetadata.builderToString(
            SharedHelpers.newStringBuilder().apply {
                for (track in trackCandidates) {
                    if (length > 0) {
                        append(";")
                    }
                    append(track.shortName)
                }
            }
        )
    }
}
