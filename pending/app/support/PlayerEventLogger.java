/*
 * Turns player lifecycle callbacks into named trace events, each carrying a map of attributes.
 * Every handler fills a fresh map through the static put helpers and putRepresentationInfo. It
 * then calls logEvent, which adds context from the media item in currentPlayerState, a per-video
 * sequence number, the streaming format, a module tag and the player instance key. The handler's
 * attributes are merged after this context, so on the same key they win. The map goes to the
 * TraceListener under the event name.
 */
package app.support;

import android.os.SystemClock;
import android.util.LruCache;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Logs {@link PlayerEvent} objects to a {@link TraceListener}.
 */
public final class PlayerEventLogger implements PlayerEventListener {
    /**
     * Receives every event built by logEvent, together with its attribute map.
     */
    public final TraceListener eventLogger;
    /**
     * Only read here; while it holds null, events carry no video id, origin, format, play reason,
     * seq_num or vpts.
     */
    public final AtomicReference<MediaItem3> currentPlayerState;

    /**
     * Per-video sequence counters, keyed by video id.
     */
    public final LruCache<String, AtomicInteger> videoIdCounts;

    public PlayerEventLogger(TraceListener traceListener) {
        this.eventLogger = traceListener;

        this.currentPlayerState = new AtomicReference<>();
        // Holds at most 200 video ids; once an id is evicted, its next event starts over at
        // sequence number 0.
        this.videoIdCounts = new LruCache<>(200);
    }

    public static void putVideoTimePosition(
            long videoTimePosition, Map<String, Object> attributes) {
        // Divides by 1000 into a double, so 1500 becomes 1.5.
        attributes.put("video_time_position", videoTimePosition / 1000.0);
    }

    public static void putErrorInfo(PlayerError featurePlayerError, AbstractMap<String, Object> attributes) {
        attributes.put("error_domain", featurePlayerError.domain.name());
        PlayerErrorType PlayerErrorConstants = featurePlayerError.type;
        attributes.put("error", PlayerErrorConstants.name());
        attributes.put("error_code", PlayerErrorConstants.errorCode);

        PlaybackIssue reliabilityLabel = PlayerErrorConstants.reliabilityLabel;
        // Joins issue value, message and error name with dots, giving "issue.message.name".
        attributes.put("reliability_label",
                ExceptionFactory.concat(reliabilityLabel.issue.value, ".", reliabilityLabel.message, ".", PlaybackErrorCode.toErrorName(reliabilityLabel.code)));

        // Repeats the name used as the last segment of reliability_label.
        attributes.put("error_type", PlaybackErrorCode.toErrorName(PlayerErrorConstants.reliabilityLabel.code));
    }

    public static void putPlaybackPosition(
            PositionTracker playerEvent, Map<String, Object> attributes) {
        // Uses the tracker's current position, converted the same way as putVideoTimePosition.
        attributes.put("video_time_position", playerEvent.getPositionMs() / 1000.0);
    }

    public static void putStallInfo(StallInfo stallInfo, Map<String, Object> attributes) {
        StallMetrics cumulativeStallMetrics = stallInfo.cumulativeMetrics;
        attributes.put("stall_time", cumulativeStallMetrics.stallTime);

        long stallCount = cumulativeStallMetrics.stallCount;
        long stallCount200Ms = cumulativeStallMetrics.stallCount200Ms;
        CommonUtils.putLongValue("stall_count",
                attributes,
                stallCount);
        CommonUtils.putLongValue("stall_count_200_ms",
                attributes,
                stallCount200Ms);

        // The first-stall details and is_stalling are written only when at least one stall was
        // counted; the first stall's time is divided by 1000 as a float, so 250 becomes 0.25.
        if (stallCount > 0) {
            FirstStallMetrics firstStallMetrics = stallInfo.firstStall;
            if (firstStallMetrics != null) {
                attributes.put("first_stall_start_position", firstStallMetrics.startPosition);
                attributes.put("first_stall_time", firstStallMetrics.stallTime / 1000.0f);
            }
            attributes.put("is_stalling", stallInfo.isStalling);
        }
    }

    /**
     * Builds the shared context first, then merges the handler's attributes over it, and logs the
     * map under eventName.
     */
    private void logEvent(PlayerEvent playerEvent, String eventName, Map<String, Object> attributes) {
        HashMap<String, Object> attributeMap = SharedHelpers.newHashMap();

        MediaItem3 metaData = this.currentPlayerState.get();
        if (metaData != null) {
            PreloadRequest videoData = metaData.preloadRequest;
            String videoId = videoData.videoId;
            if (videoId != null) {
                attributeMap.put("video_id", videoId);
            }
            attributeMap.put("player_origin", videoData.playerOrigin);
            attributeMap.put("player_suborigin", videoData.playerSuborigin);
            attributeMap.put("player_format", metaData.playerFormat);

            PlayReasonProvider playbackReason = metaData.playReasonProvider;

            if (playbackReason != null) {
                PlaybackMetadata playbackReasonMetaData = playbackReason.getMetadata();
                if (playbackReasonMetaData != null) {
                    attributeMap.put("video_play_reason", PlaybackMetadata.getValue(playbackReasonMetaData, "videoPlayReason"));
                }
            }
            // The first event for a video creates its counter and reports 0; later events report
            // 1, 2 and so on from incrementAndGet.
            int seqNum = 0;
            if (videoId != null) {
                // The lookup and insert must happen together; without the lock, two threads could
                // each create a counter and both report 0.
                synchronized (this) {
                    AtomicInteger videoIdCounter = this.videoIdCounts.get(videoId);
                    if (videoIdCounter == null) {
                        videoIdCounter = new AtomicInteger(0);
                        this.videoIdCounts.put(videoId, videoIdCounter);
                    } else {
                        seqNum = videoIdCounter.incrementAndGet();
                    }
                }
            }
            attributeMap.put("seq_num", seqNum);
            // Written only when media metadata is present, as a value from
            // SystemClock.elapsedRealtime.
            attributeMap.put("vpts", SystemClock.elapsedRealtime());
        }
        Integer streamingFormat = playerEvent.streamingFormat;
        if (streamingFormat != null) {
            attributeMap.put("streaming_format", StreamingFormats.toName(streamingFormat));
        }

        // A fixed module tag sent with every event.
        attributeMap.put("pigeon_reserved_keyword_module", "video");

        String playerInstanceId = playerEvent.playerInstanceKey;
        if (playerInstanceId != null) {
            attributeMap.put("player_instance_key", playerInstanceId);
        }
        // Handler attributes overwrite any context key of the same name.
        attributeMap.putAll(attributes);

        // A handler may set its own event_type; otherwise the event name is used.
        if (!attributeMap.containsKey("event_type")) {
            attributeMap.put("event_type", eventName);
        }
        this.eventLogger.log(eventName, attributeMap);
    }

    /**
     * Adds representation fields only for the ADAPTIVE streaming format; for any other format, or
     * with no representation info, the map is left unchanged.
     */
    private void putRepresentationInfo(PlayerEvent playerEvent,
                                       Map<String, Object> attributes) {
        RepresentationInfo representationInformation = playerEvent.representationInfo;

        // Calling equals on the constant means a null streamingFormat simply fails the test.
        if (ProviderMethod.ADAPTIVE.equals(playerEvent.streamingFormat)) {
            if (representationInformation != null) {
                // Attach upcoming representation ID.
                RepresentationDetails upcomingSegment =
                        representationInformation.nextRepresentation;
                if (upcomingSegment != null) {
                    String upcomingRepresentationId =
                            upcomingSegment.id;
                    attributes.put("next_representation_id", upcomingRepresentationId);
                }

                // Attach current representation details.
                RepresentationDetails commonRepMapFacets =
                        representationInformation.currentRepresentation;
                RepresentationSet availableRepresentations =
                        representationInformation.availableRepresentations;
                int availableStreamCount = 0;
                if (availableRepresentations != null) {
                    availableStreamCount = availableRepresentations.count;
                }
                MapHelpers.putIntValue("available_qualities", attributes, availableStreamCount);
                // ABR counts as enabled only with more than one representation; a count of 1, or a
                // missing set treated as 0, gives false.
                attributes.put("is_abr_enabled", availableStreamCount > 1);
                if (commonRepMapFacets != null) {
                    String commonRepresentationId =
                            commonRepMapFacets.id;
                    if (commonRepresentationId != null) {
                        attributes.put("representation_id", commonRepresentationId);
                    }
                    attributes.put("video_width", commonRepMapFacets.width);
                    attributes.put("video_height", commonRepMapFacets.height);
                    attributes.put("bitrate", commonRepMapFacets.bitrate);
                    String qualityLabel =
                            commonRepMapFacets.qualityLabel;
                    if (qualityLabel != null) {
                        attributes.put("quality_label", qualityLabel);
                    }
                    attributes.put("mime", commonRepMapFacets.mimeType);
                }
            }
        }
    }

    @Override
    public void onPlayerWarning(PlayerWarningEvent playerWarning) {
        HashMap<String, Object> attributes = SharedHelpers.newHashMap();
        PlayerError error = playerWarning.error;
        // The error description goes under debug_reason after the shared error fields.
        putErrorInfo(error, attributes);
        attributes.put("debug_reason", error.description);
        logEvent(playerWarning, "player_warning", attributes);
    }

    @Override
    public void onRepresentationEnded(RepresentationEndedEvent
                                              representationEnded) {
        RepresentationInfo representationInformation = ((PlayerEvent) representationEnded).representationInfo;
        // Logs nothing unless a current representation exists and the format is ADAPTIVE.
        if (representationInformation != null && representationInformation.currentRepresentation != null
                && representationEnded.streamingFormat != null
                && representationEnded.streamingFormat == ProviderMethod.ADAPTIVE) {
            HashMap<String, Object> attributes = SharedHelpers.newHashMap();
            putVideoTimePosition(representationEnded.positionMs, attributes);
            putRepresentationInfo(representationEnded, attributes);
            logEvent(representationEnded, "representation_ended", attributes);
        }
    }

    @Override
    public void onPlaybackUnpaused(
            PlaybackUnpausedEvent playbackUnpausedEvent) {
        HashMap<String, Object> attributes = SharedHelpers.newHashMap();
        putStallInfo(playbackUnpausedEvent.stallInfo, attributes);
        putRepresentationInfo(playbackUnpausedEvent, attributes);
        putPlaybackPosition(playbackUnpausedEvent.position, attributes);
        logEvent(playbackUnpausedEvent, "unpaused", attributes);
    }

    @Override
    public void onPlaybackRequested(
            PlaybackRequestedEvent playbackRequestedEvent) {

        HashMap<String, Object> attributes = SharedHelpers.newHashMap();

        attributes.put("playback_is_first_video", playbackRequestedEvent.isFirstVideo);
        attributes.put("state", playbackRequestedEvent.state);
        putVideoTimePosition(playbackRequestedEvent.positionMs, attributes);
        logEvent(playbackRequestedEvent, "requested_playing", attributes);
    }

    @Override
    public void onPlaybackStarted(
            PlaybackStartedEvent playbackStartedEvent) {

        HashMap<String, Object> attributes = SharedHelpers.newHashMap();

        putStallInfo(playbackStartedEvent.stallInfo, attributes);
        putPlaybackPosition(playbackStartedEvent.position, attributes);
        putRepresentationInfo(playbackStartedEvent, attributes);
        logEvent(playbackStartedEvent, "started_playing", attributes);
    }

    @Override
    public void onPlaybackCancelled(
            PlaybackCancelledEvent playbackCancelledEvent) {
        HashMap<String, Object> attributes = SharedHelpers.newHashMap();

        putStallInfo(playbackCancelledEvent.stallInfo, attributes);
        logEvent(playbackCancelledEvent, "cancelled_requested_playing", attributes);
    }

    /**
     * Unknown playback states produce no event.
     */
    @Override
    public void onPlaybackUnknown(
            PlaybackUnknownEvent playbackUnknownEvent) {
    }

    @Override
    public void onPlaybackPaused(PlaybackPausedEvent
                                         playbackPausedEvent) {
        HashMap<String, Object> attributes = SharedHelpers.newHashMap();

        putPlaybackPosition(playbackPausedEvent.position, attributes);
        putRepresentationInfo(playbackPausedEvent, attributes);
        int frameDropCount = playbackPausedEvent.droppedFrameCount;
        attributes.put("frame_drop_count", frameDropCount);
        // The total counts dropped plus rendered frames, so 3 dropped and 97 rendered give 100.
        attributes.put("total_frame_count", frameDropCount + playbackPausedEvent.renderedFrameCount);
        logEvent(playbackPausedEvent, "paused", attributes);
    }

    @Override
    public void onPlaybackFinished(
            PlaybackFinishedEvent playbackFinishedEvent) {
        HashMap<String, Object> attributes = SharedHelpers.newHashMap();

        // The position comes from the event's millisecond field, while the other handlers read a
        // position tracker.
        putVideoTimePosition(playbackFinishedEvent.positionMs, attributes);
        putStallInfo(playbackFinishedEvent.stallInfo, attributes);
        putRepresentationInfo(playbackFinishedEvent, attributes);
        int frameDropCount = playbackFinishedEvent.droppedFrameCount;
        attributes.put("frame_drop_count", frameDropCount);
        attributes.put("total_frame_count", frameDropCount + playbackFinishedEvent.renderedFrameCount);
        logEvent(playbackFinishedEvent, "finished_playing", attributes);
    }

    @Override
    public void onPlaybackFailed(
            PlaybackFailedEvent exoPlaybackFailedEvent) {
        HashMap<String, Object> attributes = SharedHelpers.newHashMap();
        PlayerError error = exoPlaybackFailedEvent.error;
        putErrorInfo(error, attributes);

        String errorMessage = error.description;
        attributes.put("debug_reason", errorMessage);
        // The same description is sent under both debug_reason and error_description.
        attributes.put("error_description", errorMessage);

        putPlaybackPosition(exoPlaybackFailedEvent.position, attributes);

        logEvent(exoPlaybackFailedEvent, "failed_playing", attributes);
    }
}
