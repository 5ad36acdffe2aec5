/*
 * Turns player callbacks into typed events and hands each one to a CompositeEventLogger built from
 * the given listeners. Most callbacks are empty. Buffering end, load completion, load error,
 * format change, manifest, play start, summary, session end and release each build one event.
 * Stall timing runs through the StallTracker: onPlayStarted resets it and opens a stall, and
 * onBufferingEnded or onLoadCompleted closes it and attaches windowed statistics. Stored formats
 * and rendition indexes let later events report earlier values. A companion LRU cache of content
 * cache keys decides between initial and repeat loads.
 */
package app.support

import android.os.SystemClock
import android.util.LruCache
import com.facebook.video.heroplayer.setting.HeroPlayerSetting
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

class VideoEventLogger(
    player: LogSink?,
    val playerSetting: HeroPlayerSetting,
    listeners: Set<EventLogger3>
) : IteratedElement {

    val eventLogger: CompositeEventLogger
    /**
     * Held weakly so this logger does not keep the player alive; every reader calls get() and
     * handles null, falling back to position -1, no session id, or the loadInfo path.
     */
    val playerRef: WeakReference<LogSink> = CollectionUtils.weakReference(player)
    val stallTracker: StallTracker = StallTracker(ElapsedClock(), ClockSource(0))
    /**
     * Last accepted video and audio formats; onFormatChanged updates them only after sending its
     * event, so that event reports the previous pair.
     */
    var lastVideoFormat: TrackFormat? = null
    var lastAudioFormat: TrackFormat? = null
    /**
     * Rendition indexes from the most recent completed load; they stay null until an
     * onLoadCompleted call gets past its early returns.
     */
    var currentAudioIndex: RenditionIndex? = null
    var currentVideoIndex: RenditionIndex? = null

    init {
        eventLogger = CompositeEventLogger(listeners)
    }

    override fun onAudioDataSummaryUpdated(delta: Int) {}

    /**
     * Combines the stored indexes and previous formats with the event's own format; callers pass
     * null when the event has none.
     */
    private fun buildFormatInfo(extraFormat: VideoFormat?): FormatInfo {
        return FormatInfo(
            currentVideoIndex,
            currentAudioIndex,
            toVideoFormat(lastVideoFormat),
            toVideoFormat(lastAudioFormat),
            extraFormat
        )
    }

    /**
     * Summarises the tracker under its lock. Example: stalls of 100, 300 and 2100 ms give a count
     * of 3, a long count of 2 and 2.5 seconds. If the 100 ms stall ended over 30 minutes ago, only
     * the other two appear as ranges, while the counts and the total still include it.
     */
    private fun buildPlaybackStats(tag: String?): PlaybackStats {
        val snapshot: TimingSnapshot
        val firstRange: TimeRange3?
        val ranges: List<StallRecord>
        synchronized(stallTracker) {
            // Warns when a stall is still open, because its time is not yet counted.
            if (stallTracker.stallStartMs >= 0L) {
                Logger.warn("StallTimeCalculation", "Must call .end() first")
            }
            // only stalls from the last 30 minutes are kept
            val windowStart = SystemClock.elapsedRealtime() - 1800000L
            var window = stallTracker.stalls
            // Records are appended as they end, so end times rise along the list and the loop can
            // stop at the first one inside the window. The removal edits the tracker's own list,
            // so pruned stalls are also gone for later calls.
            while (window.isNotEmpty() && window[0].let { it.startMs + it.durationMs } <= windowStart) {
                window.removeAt(0)
            }
            snapshot = TimingSnapshot(
                stallTracker.stallCount.toLong(),
                stallTracker.longStallCount.toLong(),
                stallTracker.totalStallMs / 1000.0f
            )
            // The first stall since the last reset is reported even after it has been pruned from
            // the window.
            firstRange = stallTracker.firstStall?.let { TimeRange3(it.startMs, it.durationMs) }
            ranges = CollectionUtils.snapshotList(window)
            for (ignored in ranges) {
                // iteration result is not used
            }
        }
        val times = AndroidCompatUtil.newLinkedList<TimeRange3>()
        for (r in ranges) {
            times.add(TimeRange3(r.startMs, r.durationMs))
        }
        // This path always reports false; only the summary and session-end paths derive the flag
        // from load info.
        val rebuffered = false
        return PlaybackStats(firstRange, snapshot, tag, times, rebuffered)
    }

    /**
     * Prefers the current media item's content kind, mapped by ordinal: 0, 1 and 2 go to
     * KIND_FIRST, KIND_SECOND and KIND_THIRD, and any other ordinal goes to KIND_DEFAULT. Without
     * a media item it parses loadInfo's provider name and treats IllegalArgumentException or
     * NullPointerException as no answer. It then uses fallback and finally KIND_DEFAULT. Example:
     * with no player, an unparseable provider name and a null fallback, the result is
     * KIND_DEFAULT.
     */
    private fun resolveConnectionType(loadInfo: LoadInfo?, fallback: Int?): Int? {
        val player = playerRef.get()
        val mediaItem = if (player != null) player.state.mediaItem else null
        if (mediaItem != null) {
            return when (mediaItem.content.kind.ordinal) {
                2 -> ConfigDefaults.KIND_THIRD
                0 -> ConfigDefaults.KIND_FIRST
                1 -> ConfigDefaults.KIND_SECOND
                else -> ConfigDefaults.KIND_DEFAULT
            }
        }
        if (loadInfo != null) {
            val providerName = loadInfo.providerName
            try {
                return ConfigParser.parse(providerName)
            } catch (ignored: IllegalArgumentException) {
            } catch (ignored: NullPointerException) {
            }
        }
        return fallback ?: ConfigDefaults.KIND_DEFAULT
    }

    /**
     * Null when the player is gone or has no media item.
     */
    private fun getSessionId(): String? {
        val player = playerRef.get()
        return player?.state?.mediaItem?.sessionId
    }

    override fun onBufferingStarted() {
        // no-op
    }

    override fun onBufferingEnded(provider: ProviderRef?, loadInfo: LoadInfo, uri: String, cdn: String?, extra: String, sessionId: String?, durationMs: Long, flag: Boolean) {
        // Closes any stall opened by onPlayStarted before stats are read, so that stall is
        // counted.
        stallTracker.endStall()
        val stats = buildPlaybackStats(null)
        // The inner call resolves from the media item or loadInfo; the outer call re-checks the
        // media item and otherwise returns the inner result unchanged.
        val connectionType = resolveConnectionType(null, resolveConnectionType(loadInfo, null))
        val event = BufferingEndEvent(loadInfo, stats, connectionType, uri, cdn, extra, sessionId)
        eventLogger.onBufferingEnded(event)
    }

    override fun onCueData(data: CueData) {
        // no-op
    }

    override fun onCues(cues: List<Cue>) {
        // no-op
    }

    override fun onDecoderInitialized(formatId: String?, bitrate: Long) {
        // no-op
    }

    override fun onDecoderInputFormat(format: TrackFormat) {
        // no-op
    }

    override fun onDownstreamChanged(newFormat: PlaybackSession?, a: TrackFormat?, b: TrackFormat?, c: String?, d: String?, e: List<*>?, reason: Long) {
        // no-op
    }

    override fun onDrmKeys(keys: ByteArray?, a: String?, b: Long) {
        // no-op
    }

    override fun onFlagChanged(flag: Boolean) {
        // no-op
    }

    /**
     * Only formats whose MIME type contains "video" or "audio" are logged; a null MIME type or any
     * other type returns without touching the stored formats.
     */
    override fun onFormatChanged(format: TrackFormat, reason: String?, trackIds: List<*>?, startMs: Long, b: Boolean) {
        val connectionType = resolveConnectionType(null, null)
        val mimeType = format.mimeType ?: return
        // StringUtils.isNonZero turns the 1-or-0 flag into a Boolean. A type containing both words
        // counts as both and updates both stored formats.
        val isVideo = StringUtils.isNonZero(if (mimeType.contains("video")) 1 else 0)
        val isAudio = mimeType.contains("audio")
        if (!isVideo && !isAudio) return

        // Built before the stored formats change, so the new format goes in currentFormat with the
        // previous ones beside it; startMs goes into the event's bytes field.
        val formatInfo = buildFormatInfo(toVideoFormat(format))
        val result = DownloadEvent(formatInfo, connectionType, getSessionId(), startMs.toInt().toLong())
        eventLogger.onDownloadCompleted(result)
        if (isVideo) lastVideoFormat = format
        if (isAudio) lastAudioFormat = format
    }

    override fun onFrameRendered(frame: FrameInfo) {
        // no-op
    }

    override fun onIsPlayingChanged(playing: Boolean) {
        // no-op
    }

    override fun onKeyStatus(p0: String?, p1: String?) {
        // no-op
    }

    override fun onLoadError(frame: FrameInfo, p1: PlaybackSession, p2: ProviderRef, loadInfo: LoadInfo, reason: String) {
        // Resolves the connection type from loadInfo; the reason string fills both of
        // ErrorEvent2's last two string parameters.
        val connectionType = resolveConnectionType(loadInfo, null)
        val event = ErrorEvent2(frame, p1, p2, loadInfo, connectionType, reason, reason)
        eventLogger.onLoadError(event)
    }

    override fun onLoadStart(loadInfo: LoadInfo?, reason: String?) {
        // no-op
    }

    override fun onLoadStarted(a: ProviderRef?, b: LoadInfo?, c: String?, d: Long, e: Boolean, f: Boolean) {
        // no-op
    }

    override fun onLoadProgress(loadInfo: LoadInfo?, a: Long, b: Long, c: Boolean, d: Boolean, e: Boolean) {
        // no-op
    }

    override fun onLoadCompleted(p1: ProviderRef, loadInfo: LoadInfo, p3: String?, p4: String?, stallTag: String?, p6: String?, uri: String?, cdn: String?, sessionId: String?, durationMs: Long, p10: Boolean, isCanceled: Boolean) {
        // Returns with no event, and without closing the open stall, when the player, its media
        // item or the content cache key is missing.
        val player = playerRef.get() ?: return
        val mediaItem = player.state.mediaItem ?: return
        val playSessionId = mediaItem.content.cacheKey ?: return

        stallTracker.endStall()
        val stats = buildPlaybackStats(stallTag)

        val isNewPlay: Boolean
        // The check and the insert run under one lock, so two concurrent completions for the same
        // key yield only one InitialLoadEvent. Because the cache holds 200 entries, a key evicted
        // by enough newer keys counts as new again.
        synchronized(startedIds) {
            val existing = startedIds[playSessionId]
            isNewPlay = existing == null
            startedIds.put(playSessionId, playSessionId)
        }

        val connectionType = resolveConnectionType(loadInfo, null)
        // Uses the indexes from the previous load, because they are replaced only after the event
        // is sent.
        val formatInfo = buildFormatInfo(null)
        if (isNewPlay) {
            val event = InitialLoadEvent(p1, loadInfo, formatInfo, stats, connectionType, uri, cdn, sessionId)
            eventLogger.onInitialLoad(event)
        } else {
            val event = RepeatLoadEvent(p1, loadInfo, formatInfo, stats, connectionType, uri, cdn, sessionId)
            eventLogger.onRepeatLoad(event)
        }
        currentVideoIndex = RenditionIndex(loadInfo.videoRendition)
        currentAudioIndex = RenditionIndex(loadInfo.audioRendition)
    }

    override fun onManifestParsed(data: ManifestData) {
        val result = ManifestEvent(data, getSessionId())
        eventLogger.onManifestParsed(result)
    }

    override fun onMetadata(metadata: List<MetadataEntry>) {
        // no-op
    }

    override fun onNoOp() {
        // no-op
    }

    override fun onPayload(a: ByteArray?, b: Long) {
        // no-op
    }

    override fun onPlaybackLoopChanged(looping: Boolean) {
        // no-op
    }

    override fun onPlaybackReset() {
        // no-op
    }

    override fun onPlaybackRetry(session: PlaybackSession, uri: String?, trackType: String?, b: String?, durationMs: Long) {
        // no-op
    }

    override fun onPlaybackSpeed(a: LoadInfo?, b: Float, c: Long) {
        // no-op
    }

    /**
     * Builds stats from this call's arguments rather than the stall tracker. Frame height, width
     * and timestamp fill the TimingSnapshot in that order, the stall ranges are empty, and the
     * flag is true when loadInfo reports rebuffer time or a live stream. The caller's connection
     * type is only a fallback behind the media item's kind.
     */
    override fun onPlaybackSummary(frame: FrameInfo, provider: ProviderRef, loadInfo: LoadInfo, connectionType: Int?, uri: String?, cdn: String?, sessionId: String?, b: Boolean, c: Boolean) {
        val player = playerRef.get()
        var position: Long = -1
        if (player != null) {
            position = player.currentPosition()
        }
        val timing = TimingSnapshot(
            frame.height.toLong(),
            frame.width.toLong(),
            frame.timestamp
        )
        val ranges: List<TimeRange3> = Collections.emptyList()
        val rebuffered = loadInfo.rebufferMs > 0L || loadInfo.isLive
        val stats = PlaybackStats(null, timing, null, ranges, rebuffered)
        val i = loadInfo.droppedFrames
        val j = loadInfo.bufferCount
        val resolvedType = resolveConnectionType(null, connectionType)
        val formatInfo = buildFormatInfo(null)
        val result = PlaybackSummaryEvent(formatInfo, stats, resolvedType, sessionId, i, j, position)
        eventLogger.onPlaybackSummary(result)
    }

    override fun onPlayerUpdate(update: PlayerUpdate?) {
        // no-op
    }

    /**
     * Reports a play start and begins timing a stall from now; onBufferingEnded or onLoadCompleted
     * later closes that stall.
     */
    override fun onPlayStarted(a: LoadInfo) {
        // True only for the first call in the process, since the flag sits in the companion and
        // this class never clears it.
        val isFirst = sFirstPlayLogged.compareAndSet(false, true)
        val player = playerRef.get()
        var playPos: Long = -1
        if (player != null) {
            playPos = player.currentPosition()
        }
        // Discards all earlier stall history, so the stats attached to the next load cover only
        // this play.
        stallTracker.reset()
        synchronized(stallTracker) {
            // A position of -1 means there is no player; the stall still opens, but its position
            // stays -1. The open check skips a stall that another caller has already started.
            if (playPos == -1L) {
                if (stallTracker.stallStartMs < 0L) {
                    stallTracker.stallStartMs = SystemClock.elapsedRealtime()
                }
            } else if (stallTracker.stallStartMs < 0L) {
                stallTracker.stallStartMs = SystemClock.elapsedRealtime()
                stallTracker.stallPosition = playPos
            }
        }
        val resolvedPlayer = playerRef.get()
        val mediaItem = resolvedPlayer?.state?.mediaItem
        val playSessionId = mediaItem?.content?.cacheKey
        // Only reads the cache. A key that onLoadCompleted has not yet recorded gives "started"; a
        // known key, or no key at all, gives "unpaused".
        val label = if (playSessionId != null) {
            val isNew: Boolean
            synchronized(startedIds) {
                isNew = startedIds[playSessionId] == null
            }
            if (isNew) "started" else "unpaused"
        } else {
            "unpaused"
        }
        val connectionType = resolveConnectionType(null, null)
        val result = PlayStateEvent(connectionType, label, getSessionId(), playPos, isFirst)
        eventLogger.onPlayStateChanged(result)
    }

    override fun onPlayWhenReadyChanged(a: Boolean, b: Boolean) {
        // no-op
    }

    override fun onReleased(session: PlaybackSession) {
        val result = ReleaseEvent(session, getSessionId())
        eventLogger.onReleased(result)
    }

    override fun onRenderedFirstFrame(p0: String?, p1: Long) {
        // no-op
    }

    override fun onSampleData(buffer: ByteArray?, suffix: String?, mimeType: Long, dataSize: Long) {
        // no-op
    }

    override fun onSeek(a: Long, b: Long) {
        // no-op
    }

    override fun onSeekStarted() {
        // no-op
    }

    override fun onSessionAcquired(p0: String?, p1: Boolean) {
        // no-op
    }

    override fun onSessionUpdate(session: PlaybackSession?) {
        // no-op
    }

    /**
     * Uses the same stats recipe as onPlaybackSummary, and also sends loadInfo, URI and CDN; the
     * position is -1 when the player is gone.
     */
    override fun onSessionEnded(frame: FrameInfo, provider: ProviderRef, loadInfo: LoadInfo, connectionType: Int?, a: String?, b: String?, uri: String?, cdn: String?, sessionId: String?, durationMs: Long, c: Long, d: Boolean) {
        val player = playerRef.get()
        var position: Long = -1
        if (player != null) {
            position = player.currentPosition()
        }
        val timing = TimingSnapshot(
            frame.height.toLong(),
            frame.width.toLong(),
            frame.timestamp
        )
        val ranges: List<TimeRange3> = Collections.emptyList()
        val rebuffered = loadInfo.rebufferMs > 0L || loadInfo.isLive
        val stats = PlaybackStats(null, timing, null, ranges, rebuffered)
        val droppedFrames = loadInfo.droppedFrames
        val bufferCount = loadInfo.bufferCount
        val resolvedType = resolveConnectionType(null, connectionType)
        val formatInfo = buildFormatInfo(null)
        val result = SessionEndEvent(loadInfo, formatInfo, stats, resolvedType, uri, cdn, sessionId, droppedFrames, bufferCount, position)
        eventLogger.onSessionEnded(result)
    }

    override fun onStateObject(state: Any?) {
        // no-op
    }

    override fun onStringPair(a: String?, b: String?) {
        // no-op
    }

    override fun onTextTrackChanged(a: Long, b: String?, duration: Boolean) {
        // no-op
    }

    override fun onTimestampTag(a: Long, b: String?) {
        // no-op
    }

    override fun onVideoSizeChanged(width: Int, height: Int, aspectRatio: Float) {
        // no-op
    }

    override fun onBytes(data: ByteArray?) {
        // no-op
    }

    /**
     * Shared by every VideoEventLogger in the process, so first-play and load history carry across
     * players.
     */
    companion object {
        val sFirstPlayLogged: AtomicBoolean = CommonUtils.newAtomicFalse()
        /**
         * Each content cache key maps to itself; the cache holds at most 200 keys and evicts the
         * least recently used.
         */
        val startedIds: LruCache<String, String> = LruCache(200)

        /**
         * Returns null for null input; otherwise copies the id, MIME type, quality label, bitrate
         * and dimensions.
         */
        fun toVideoFormat(format: TrackFormat?): VideoFormat? {
            if (format == null) return null
            return VideoFormat(
                format.id,
                format.mimeType,
                format.fbQualityLabel,
                format.bitrate,
                format.height,
                format.width
            )
        }
    }
}
