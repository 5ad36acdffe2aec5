/*
 * Implements AbrDecisionListener with every call doing nothing. No state is kept, no event reaches
 * a callback and no result is produced.
 */
package app.support

import com.facebook.traffic.knob.InbandTelemetryBweEstimate

class NoOpAbrDecisionListener : AbrDecisionListener {
    override fun addCandidate(bitrate: AbrEvent) {
    }

    override fun addTrackStats(
        id: String?,
        index: Int,
        bitrate: Long,
        bandwidth: Long,
        latency: Long,
        duration: Long
    ) {
    }

    override fun appendReason(reason: AbrStat, text: String) {
    }

    /**
     * Nothing is reported even after startDecision, because this class stores no decision.
     */
    override fun endDecision(decision: Format2) {
    }

    /**
     * Returns null instead of a session, so callers reading getSession from a listener must handle
     * having none.
     */
    override fun getSession(): AbrDecisionSession? {
        return null
    }

    override fun setAlgorithmName(name: String) {
    }

    override fun setBweEstimate(bweEstimate: InbandTelemetryBweEstimate) {
    }

    override fun setEnabled(enabled: Boolean) {
    }

    override fun startDecision(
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
        hasFallback: Boolean
    ) {
    }
}
