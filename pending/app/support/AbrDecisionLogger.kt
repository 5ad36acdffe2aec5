/*
 * Collects one adaptive-bitrate decision at a time and reports it through a VpsEventCallback.
 * startDecision puts a fresh AbrDecisionState into the owned session, and the update methods write
 * into that state; each update is ignored while no state is open. endDecision reads the whole
 * state into a VideoAbrDecisionEvent, which it passes to the callback's A3k. It then builds an
 * AbrDecisionResult into session.result and clears the state. Calls therefore have to run as
 * start, updates, end, and updates sent after endDecision are lost.
 */
package app.support

import com.facebook.exoplayer.monitor.VpsEventCallback
import com.facebook.traffic.knob.HttpHeaderOptions
import com.facebook.traffic.knob.InbandTelemetryBweEstimate
import com.facebook.video.heroplayer.common.MosScoreCalculation

@Suppress("UnnecessaryVariable")
class AbrDecisionLogger(
    @JvmField val callback: VpsEventCallback,
    streamId: String,
    abrAlgorithm: String?,
    startTimeMs: Long,
    logEnabled: Boolean,
    reportEnabled: Boolean,
    forceEnabled: Boolean,
) : AbrDecisionListener {
    /**
     * The logger keeps one session for its whole lifetime, and getSession returns this same
     * instance. Every decision's data lives in the session's state field.
     */
    @JvmField
    val session = AbrDecisionSession(
        callback = callback,
        streamId = streamId,
        abrAlgorithm = abrAlgorithm,
        startTimeMs = startTimeMs,
        logEnabled = logEnabled,
        reportEnabled = reportEnabled,
        forceEnabled = forceEnabled
    )

    /**
     * Always returns the logger's own session, never null.
     */
    override fun getSession(): AbrDecisionSession? {
        return session
    }


    /**
     * Entries are shortName and value joined by a space, and entries are separated by ';' with no
     * leading separator. For example, short names bw and buf with values 1.5 and 3 give bw 1.5;buf
     * 3.
     */
    override fun appendReason(reason: AbrStat, value: String) {
        var cursor = session.state
        cursor?.run {
            val text = "${reason.shortName} $value"
            if (reasonBuilder.length > 0) {
                reasonBuilder.append(";")
            }
            reasonBuilder.append(text)
        }
    }

    /**
     * Events go into trackCandidates of the open state and later become trackNames in both the
     * event and the result.
     */
    override fun addCandidate(entry: AbrEvent) {
        var report: MutableList<AbrEvent>? = session.state?.trackCandidates
        var junction: MutableList<AbrEvent>? = report
        junction?.add(entry)
    }

    /**
     * A null or empty id is stored under default, and a repeated key replaces the earlier stats.
     * endDecision finds a decision's stats by its format key with the same default fallback, so id
     * must equal that key for these numbers to be reported.
     */
    override fun addTrackStats(
        id: String?,
        index: Int,
        bitrate: Long,
        bandwidth: Long,
        latency: Long,
        duration: Long
    ) {
        var cursor = session.state
        cursor?.run {
            currentStats.put(
                if (id.isNullOrEmpty()) "default" else id,
                TrackStats(
                    index = index,
                    bitrate = bitrate,
                    bandwidth = bandwidth,
                    latency = latency,
                    duration = duration
                )
            )
        }
    }
    /**
     * Stored on the open state and read only when endDecision builds the result; the event carries
     * the session's abrAlgorithm instead.
     */
    override fun setAlgorithmName(name: String) {
        session.state?.algorithmName = name
    }

    /**
     * Requires an open decision. Without one it prints a message and returns, and session.result
     * from the previous decision stays untouched.
     */
    override fun endDecision(decision: Format2) {
        val state = session.state
        if (state == null) {
            println("endAbrDecision: abrDecision is null")
            return
        }

        val callback = session.callback

        val logEnabled = session.logEnabled
        val streamId = session.streamId
        val startTimeMs = session.startTimeMs
        val reportEnabled = session.reportEnabled
        val forceEnabled = session.forceEnabled

        // Stored first so that every later read of state.decision in this method sees the
        // argument.
        state.decision = decision

        // Stats are stored under the format key, or under "default" when it is empty.
        val streamKey = CollectionUtils.formatKey(decision)
        val key = streamKey?.takeIf { it.isNotEmpty() } ?: "default"
        val currentStats = state.currentStats

        val currentStats2 = if (currentStats.containsKey(key)) currentStats[key] else null
        val prevStats = state.previousStats
        val previousStats = key.let { fieldKey ->
            if (fieldKey in prevStats) prevStats[fieldKey] else null
        }

        // -1 marks missing stats. With no entry under key, the index, the bitrate and both
        // bandwidths are reported as -1.
        val currentIndex = currentStats2?.index ?: -1
        var currentBitrate = currentStats2?.bitrate ?: -1L
        var currentBandwidth = currentStats2?.bandwidth ?: -1L
        var previousBandwidth = previousStats?.bandwidth ?: -1L

        var currentTrackIndex: Int
        var currentRendererIndex: Int
        var currentFormatBitrate: Int
        var decisionKey: String?

        val decision2 = state.decision
        if (decision2 != null) {
            currentTrackIndex = decision2.trackIndex
            val rep = RepresentationInfoUtil.of(decision2)
            currentRendererIndex = rep.qualityIndex
            // Stats here are looked up under rep.key rather than the format key used above.
            // Latency 250 gives 250, while latency 0 or no entry, with trackIndex 3, gives 3.
            val stats = currentStats[rep.key]
            // Falls back to the track index when no positive latency was recorded.
            currentFormatBitrate = stats?.latency?.toInt()?.takeIf { it > 0 } ?: currentTrackIndex
            decisionKey = CollectionUtils.formatKey(decision2)
        } else {
            currentTrackIndex = 0
            currentRendererIndex = 0
            currentFormatBitrate = 0
            decisionKey = null
        }

        val latestDecision = state.decision
        val nowMs = System.currentTimeMillis()
        val elapsedSec = state.elapsedSec
        val bufferTargetSec = state.targetBufferSec
        val bufferMinSec = state.minBufferSec
        val bufferMaxSec = state.maxBufferSec

        // A null current or fallback track reports order 0 and a null key; a null next track only
        // nulls its key.
        val currentTrack = state.currentTrack
        val currentTrackNameOrder = currentTrack?.trackIndex ?: 0
        val currentKey = currentTrack?.let { CollectionUtils.formatKey(it) }
        val selectedTrack = state.nextTrack
        val selectedKey = selectedTrack?.let { CollectionUtils.formatKey(it) }
        val fallbackTrack = state.fallbackTrack
        val fallbackTrackNameOrder = fallbackTrack?.trackIndex ?: 0
        val fallbackKey = fallbackTrack?.let { CollectionUtils.formatKey(it) }


        val availableTracks = state.tracks
        // Sized to all tracks so that slot i matches tracks[i]; a null format leaves its slot
        // null.
        val tracksCountInfo = arrayOfNulls<TrackCandidateInfo>(availableTracks.size)
        for (i in availableTracks.indices) {
            val rep = RepresentationInfoUtil.of(availableTracks[i])
            val format = availableTracks[i]
            if (format != null) {
                tracksCountInfo[i] = TrackCandidateInfo(
                    format.id,
                    format.label,
                    format.language,
                    format.codecs,
                    rep.key,
                    rep.container,
                    rep.codec,
                    rep.mimeType,
                    rep.qualityLabel,
                    rep.displayName,
                    format.label,
                    rep.cacheKey,
                    format.frameRate,
                    format.bitrate,
                    format.width,
                    format.height,
                    format.sampleRate,
                    format.trackIndex,
                    rep.qualityIndex,
                    format.channelCount,
                    rep.isAudio,
                    rep.isVideo,
                    rep.isHd,
                    rep.isHevc,
                    rep.isAvc,
                    rep.isMp4,
                    rep.isWebm,
                    rep.isDash,
                    rep.isLive,
                    rep.isCached
                )
            }
        }
        // trackNames joins the events from addCandidate, while candidateNames joins the candidates
        // given to startDecision.
        val trackNames = state.trackNames()
        val reasons = EntityMetadata.builderToString(state.reasonBuilder)
        val fallbackTrackBitrate = fallbackTrack?.bitrate ?: 0

        val candidateNames = state.candidateNames()

        // One appendStats entry per recorded key, in the map's iteration order.
        val stats = SharedHelpers.newStringBuilder()
        for ((statsKey, value) in currentStats) {
            appendStats(
                stats = value,
                stats2 = statsKey,
                builder = stats
            )
        }
        val statsText = EntityMetadata.builderToString(stats)

        // Each is 0 when its source is null. selectedTrackBitrate comes from currentTrack, and
        // previousTrackBitrate comes from the decision stored above.
        val selectedTrackBitrate = currentTrack?.bitrate ?: 0
        val previousTrackBitrate = latestDecision?.bitrate ?: 0
        val selectedId = currentTrack?.id
        val decisionId = state.decision?.id
        val bweBitrate = state.bitrateIndex
        // The MOS score is computed from the decision, the bitrate index given at start and the
        // session's forceEnabled flag.
        val mosScore = MosScoreCalculation.A00(decision, bweBitrate, forceEnabled)

        val sourceId = state.sourceId
        val sessionId = state.sessionId
        val hasFallback = state.hasFallback
        val decision3 = state.decision
        val displayName = if (decision3 != null) {
            RepresentationInfoUtil.of(decision3).displayName
        } else {
            null
        }

        val networkState = state.networkState
        val playerState = state.playerState
        val bufferState = state.bufferState
        val abrAlgorithm = state.abrAlgorithm
        val speedScale = state.speedScale
        val enabled = state.enabled

        // Arguments are positional, so their order must match VideoAbrDecisionEvent's constructor;
        // swapping two values of the same type would still compile.
        callback.A3k(
            VideoAbrDecisionEvent(
                streamId,
                currentKey,
                decisionKey,
                selectedKey,
                fallbackKey,
                trackNames,
                reasons,
                candidateNames,
                statsText,
                selectedId,
                decisionId,
                sourceId,
                sessionId,
                displayName,
                networkState,
                playerState,
                bufferState,
                abrAlgorithm,
                tracksCountInfo,
                mosScore,
                speedScale,
                currentTrackNameOrder,
                currentTrackIndex,
                currentFormatBitrate,
                currentRendererIndex,
                fallbackTrackNameOrder,
                fallbackTrackBitrate,
                selectedTrackBitrate,
                previousTrackBitrate,
                currentIndex,
                bweBitrate,
                nowMs,
                startTimeMs,
                bufferTargetSec,
                bufferMinSec,
                bufferMaxSec,
                elapsedSec,
                currentBitrate,
                previousBandwidth,
                currentBandwidth,
                logEnabled,
                reportEnabled,
                hasFallback,
                enabled
            )

        )
        // The result is built from a fresh read of session.state, with the same default fallback
        // for the stats key.
        val resultState = session.state
        var result: AbrDecisionResult? = null
        if (resultState != null) {
            val resultDecision = resultState.decision
            if (resultDecision != null) {
                var formatKeyOrFallback = CollectionUtils.formatKey(resultDecision)
                val decisionKey = if (formatKeyOrFallback != null && formatKeyOrFallback.isNotEmpty()) formatKeyOrFallback else "default"

                val currentStats2 = resultState.currentStats
                val currentStats3 = if (currentStats2.containsKey(decisionKey)) currentStats2[decisionKey] else null

                val previousBandwidth2: Long
                val previousTrackIndex: Int
                // Both values come from the decision's current stats, not from previousStats, and
                // are -1 when none were recorded.
                if (currentStats3 != null) {
                    previousBandwidth2 = currentStats3.bandwidth
                    previousTrackIndex = currentStats3.index
                } else {
                    previousBandwidth2 = -1L
                    previousTrackIndex = -1
                }
                // Headers are requested with an empty option set. Without an estimate from
                // setBweEstimate, the result gets an empty map.
                val headerOptions = HttpHeaderOptions(CollectionUtils.newHashSet())

                val bweEstimate = session.state?.bweEstimate
                val envelopes = if (bweEstimate != null) {
                    bweEstimate.getHttpHeaders(headerOptions)
                } else {
                    SharedHelpers.newHashMap<String, List<String>>()
                }

                val detailsState = session.state
                if (detailsState != null) {
                    var trackStatsDetails = ""
                    val decisionStats = detailsState.currentStats
                    // This lookup uses the raw format key without the default fallback. Stats
                    // stored under default are therefore not detailed, and trackStatsDetails stays
                    // an empty string.
                    val decisionKey3 = CollectionUtils.formatKey(resultDecision)
                    val decisionTrackStats = decisionStats[decisionKey3]
                    if (decisionTrackStats != null) {
                        val localStatsBuilder = SharedHelpers.newStringBuilder()
                        appendStats(decisionTrackStats, decisionKey3!!, localStatsBuilder)
                        trackStatsDetails = EntityMetadata.builderToString(localStatsBuilder)
                    }
                    val candidateNamesFormatted = detailsState.candidateNames()
                    val trackNamesFormatted = detailsState.trackNames()
                    // A missing fallback track gives index -1, and a null sourceId gives an empty
                    // string.
                    val fallbackTrackIndex = detailsState.fallbackTrack?.trackIndex ?: -1
                    val originalAbrSessionId = detailsState.sourceId ?: ""

                    result = AbrDecisionResult(
                        trackStatsDetails,
                        candidateNamesFormatted,
                        trackNamesFormatted,
                        originalAbrSessionId,
                        detailsState.algorithmName,
                        envelopes,
                        fallbackTrackIndex,
                        previousTrackIndex,
                        previousBandwidth2
                    )
                }
            }
        }

        // result is overwritten by each completed decision. Clearing state closes the decision, so
        // updates are ignored until the next startDecision.
        session.result = result
        session.state = null
    }
    /**
     * Kept only for endDecision, which reads HTTP headers from it for the result.
     */
    override fun setBweEstimate(estimate: InbandTelemetryBweEstimate) {
        session.state?.bweEstimate = estimate
    }


companion object {
    /**
     * Appends key:[bitrate-bandwidth-latency-duration]; to builder. For example, key v1 with
     * 800000, 1200000, 40 and 2000 gives v1:[800000-1200000-40-2000];. Each entry ends in ';', so
     * repeated calls need no separator of their own.
     */
    fun appendStats(stats: TrackStats, stats2: String, builder: StringBuilder) {
        val entry =
            StringUtils.newStringBuilderWith(stats2).append(":[").append(stats.bitrate).append('-')
                .append(stats.bandwidth).append('-').append(stats.latency)
                .append('-').append(stats.duration).append("];")
        StringUtils.appendObject(builder, entry)
    }
}

/**
 * Replaces any open state without ending it, so an unfinished decision is dropped with no event.
 * abrAlgorithm comes from the session, and AbrDecisionState turns the millisecond buffer and
 * elapsed values into whole seconds.
 */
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
    session.state = AbrDecisionState(
        currentTrack = currentTrack,
        nextTrack = nextTrack,
        fallbackTrack = fallbackTrack,
        sourceId = sourceId,
        sessionId = sessionId,
        networkState = networkState,
        playerState = playerState,
        bufferState = bufferState,
        abrAlgorithm = session.abrAlgorithm,
        candidates = candidates,
        tracks = tracks,
        speedScale = speedScale,
        bitrateIndex = bitrateIndex,
        elapsedNow = elapsedNow,
        targetBufferMs = targetBufferMs,
        minBufferMs = minBufferMs,
        bufferMaxMs = bufferMaxMs,
        hasFallback = hasFallback,
    )
}

    /**
     * Sets the enabled flag reported in the event. The flag starts false for each decision, and
     * the call is ignored when no decision is open.
     */
    override fun setEnabled(enabled: Boolean) {
        val current = session.state
        current?.enabled = enabled
    }
}
