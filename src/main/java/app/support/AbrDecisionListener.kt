/*
 * Defines the calls made around one ABR decision. startDecision opens it with the tracks, states
 * and buffer timings. Later calls add reasons, candidate events, per-track stats, an algorithm
 * name, a bandwidth estimate and an enabled flag, and endDecision closes the decision with the
 * chosen format. getSession may return null, as the no-op implementation does.
 */
package app.support

import com.facebook.traffic.knob.InbandTelemetryBweEstimate
import java.text.NumberFormat

interface AbrDecisionListener {

    fun addTrackStats(
        id: String?,
        index: Int,
        bitrate: Long,
        bandwidth: Long,
        latency: Long,
        duration: Long
    )

    fun setAlgorithmName(name: String)
    fun getSession(): AbrDecisionSession?

    fun appendReason(reason: AbrStat, value: String)

    fun setBweEstimate(bweEstimate: InbandTelemetryBweEstimate)
    fun setEnabled(enabled: Boolean)

    fun addCandidate(bitrate: AbrEvent)


    fun endDecision(decision: Format2)

    companion object {

        // Formats value with the given NumberFormat and records the text as the reason for the
        // stat passed as bitrate.
        fun reportRate(
            bitrate: AbrStat,
            abrDecisionListener: AbrDecisionListener,
            textFormatter: NumberFormat,
            value: Double
        ) {
            abrDecisionListener.appendReason(bitrate, textFormatter.format(value))
        }

    }

    fun startDecision(
        currentTrack: Format2?,
        nextTrack: Format2?,
        fallbackTrack: Format2?,
        sourceId: String?,
        sessionId: String?,
        networkState: String?,
        playerState: String?,
        bufferState: String?,
        candidates: MutableList<AbrCandidate>,
        tracks: Array<Format2?>,
        speedScale: Float,
        bitrateIndex: Int,
        targetBufferMs: Long,
        minBufferMs: Long,
        bufferMaxMs: Long,
        elapsedNow: Long,
        hasFallback: Boolean,
    )
}
