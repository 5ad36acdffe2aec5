/*
 * Turns player callbacks into annotated performance-logger markers on marker 68226423. Most
 * callbacks pass their event's fields through buildAnnotations, which flattens the current video,
 * selected formats, position, stall and error data into a string map. logEvent then adds the play
 * reason and emits a start call, one annotate call per entry and an end call. The error and
 * warning callbacks build a smaller map themselves but keep the same start, annotate, end order.
 * Shared state is the currentVideo reference, the playerId string and the lazily created
 * markerState.
 */
package app.support;

import com.facebook.quicklog.QuickPerformanceLoggerProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class PlaybackEventLogger implements PlaybackEventListener {
  /**
   * Fallback formats for a null selection or a null format inside it, so buildAnnotations can read
   * their fields without null checks; their zero bitrate, width and height are then filtered out
   * of the map.
   */
  public static final TrackFormat EMPTY_REPRESENTATION = new TrackFormat(null, "", null, 0, 0, 0);
  public static final TrackFormat EMPTY_TRACK = new TrackFormat(null, "", null, 0, 0, 0);
  public final CommonAnnotationsProvider annotationsProvider;
  public final long sessionId;
  /**
   * Read once per event with get(). A null item leaves the video id and origin out of the map, or
   * gives UNKNOWN_VIDEO_ID on the error and warning paths.
   */
  public final AtomicReference<MediaItem3> currentVideo;
  public MarkerState markerState;
  /**
   * Starts as not_initialized and is copied into the player_id entry of every map.
   */
  public String playerId;

  public PlaybackEventLogger(CommonAnnotationsProvider commonAnnotationsProvider, long sessionId) {
    this.playerId = "not_initialized";
    this.annotationsProvider = commonAnnotationsProvider;
    this.currentVideo = new AtomicReference<>();
    this.sessionId = sessionId;
  }

  /**
   * Builds the annotation map for one playback event. Every argument but state may be null; state
   * is unboxed in the switch, so it must be non-null. The returned map already holds the common
   * annotations for sessionId.
   */
  private HashMap buildAnnotations(
      PlayerStats playerStats,
      SelectionInfo selectionInfo,
      StallInfo stallInfo,
      Integer state,
      Integer streamingFormat,
      Long positionMs,
      String lastError,
      String lastRetry) {
    MediaItem3 mediaItem3 = this.currentVideo.get();
    String stallReason = null;
    String videoId;
    String origin;
    if (mediaItem3 != null) {
      VideoInfo videoInfo = mediaItem3.videoInfo;
      videoId = videoInfo.videoId;
      origin = videoInfo.origin;
    } else {
      videoId = null;
      origin = null;
    }
    TrackFormat trackFormat = EMPTY_REPRESENTATION;
    TrackFormat audioFormat = EMPTY_TRACK;
    if (selectionInfo != null) {
      TrackFormat representation = selectionInfo.representation;
      if (representation != null) {
        trackFormat = representation;
      }
      TrackFormat track = selectionInfo.track;
      if (track != null) {
        audioFormat = track;
      }
    }
    long absolutePosition = NumberUtils.unboxOrZero(positionMs);
    long bufferedPosition;
    if (playerStats != null) {
      // When the resolved position is 0 and stats exist, the player's own position is used
      // instead, cast through int first.
      if (absolutePosition == 0L) {
        absolutePosition = (int) playerStats.getPosition();
      }
      bufferedPosition = playerStats.bufferedPosition;
    } else {
      bufferedPosition = 0L;
    }
    float stallSeconds;
    // Without stall info the reason stays null and the stall length is 0.
    if (stallInfo != null) {
      StallDuration stallDuration = stallInfo.duration;
      stallReason = stallInfo.reason;
      stallSeconds = stallDuration.seconds;
    } else {
      stallSeconds = 0.0f;
    }
    String currentPlayerId = this.playerId;
    // video_position_ms gets this int copy, so it matches video_absolute_position_ms only while
    // the value fits in an int.
    int position = (int) absolutePosition;
    Boolean isLive = CommonUtils.boxedBoolean();
    int bitrate = trackFormat.bitrate;
    String qualityLabel = trackFormat.qualityLabel;
    String representationId = trackFormat.id;
    String audioRepresentationId = audioFormat.id;
    int width = trackFormat.width;
    int height = trackFormat.height;
    HashMap annotations = SharedHelpers.newHashMap();
    // Wall-clock time when the map is built, not when the event happened.
    annotations.put("time_ms", Long.toString(System.currentTimeMillis()));
    annotations.put("player_id", currentPlayerId);
    // Stored with a null value, which HashMap accepts, so the key is present but has no value.
    annotations.put("vp_session_id", null);
    String stateName;
    // Codes 0 to 4 have their own names; any other code, such as 5, is reported as
    // REPRESENTATION_ENDED.
    switch (state.intValue()) {
      case 0:
        stateName = "REQUEST_PLAYING";
        break;
      case 1:
        stateName = "START_PLAYING";
        break;
      case 2:
        stateName = "CANCEL_START";
        break;
      case 3:
        stateName = "PAUSE";
        break;
      case 4:
        stateName = "FINISHED";
        break;
      default:
        stateName = "REPRESENTATION_ENDED";
        break;
    }
    annotations.put("state", stateName);
    annotations.put("video_position_ms", Integer.toString(position));
    annotations.put("video_absolute_position_ms", Long.toString(absolutePosition));
    // Blackscreen duration and live head position are always written as 0 here.
    String zero = Long.toString(0L);
    annotations.put("video_blackscreen_duration_ms", zero);
    annotations.put("video_buffered_position_ms", Long.toString(bufferedPosition));
    annotations.put("live_head_position_ms", zero);
    if (videoId != null) {
      annotations.put("video_id", videoId);
    }
    // The entry is omitted when the format is null. Values 1 to 5 map to names; any other value,
    // such as 0, becomes unknown.
    if (streamingFormat != null) {
      String formatName;
      switch (streamingFormat.intValue()) {
        case 1:
          formatName = "dash";
          break;
        case 2:
          formatName = "dash_live";
          break;
        case 3:
          formatName = "progressive";
          break;
        case 4:
          formatName = "rtc_live";
          break;
        case 5:
          formatName = "hls";
          break;
        default:
          formatName = "unknown";
          break;
      }
      annotations.put("streaming_format", formatName);
    }
    if (representationId != null) {
      annotations.put("representation_id", representationId);
    }
    if (audioRepresentationId != null) {
      annotations.put("audio_representation_id", audioRepresentationId);
    }
    annotations.put("is_live", isLive.toString());
    // Bitrate, width and height are written only when positive, so the empty default formats add
    // none of them.
    if (bitrate > 0) {
      annotations.put("bitrate", Integer.toString(bitrate));
    }
    if (qualityLabel != null) {
      annotations.put("quality_label", qualityLabel);
    }
    if (origin != null) {
      annotations.put("player_origin", origin);
    }
    if (width > 0) {
      annotations.put("format_width", Integer.toString(width));
    }
    if (height > 0) {
      annotations.put("format_height", Integer.toString(height));
    }
    // Stall entries are skipped only when the reason equals the value of StallReason.UNKNOWN.
    // stall_time drops the fraction, so 2.9 seconds is logged as 2.
    if (!StallReason.UNKNOWN.value.equals(stallReason)) {
      annotations.put("start_stall_reason", stallReason);
      annotations.put("stall_time", Long.toString((long) stallSeconds));
    }
    if (lastError != null) {
      annotations.put("last_error", lastError);
    }
    if (lastRetry != null) {
      annotations.put("last_retry", lastRetry);
    }
    // Common annotations are merged after every local entry is in place, so the provider sees the
    // complete map.
    this.annotationsProvider.addCommonAnnotations(this.sessionId, annotations);
    return annotations;
  }

  /**
   * Creates markerState the first time it is needed. It is called before each logger call, so the
   * field stays set from then on.
   */
  public static void ensureMarkerState(PlaybackEventLogger logger) {
    if (logger.markerState == null) {
      logger.markerState = new MarkerState(0);
    }
  }

  /**
   * Emits one marker. The play reason goes in first, then the given entries, which replace
   * play_reason if they carry that key. Then come the start call, one annotation per entry and the
   * end call, in that order.
   */
  private void logEvent(Map<String, String> map) {
    HashMap newHashMap = SharedHelpers.newHashMap();
    MediaItem3 mediaItem3 = this.currentVideo.get();
    if (mediaItem3 != null) {
      PlayRequestInfo playRequestInfo = mediaItem3.playRequestInfo;
      if (playRequestInfo != null) {
        PlayReason playReason = playRequestInfo.getPlayReason();
        if (playReason != null) {
          newHashMap.put("play_reason", PlayReason.readString(playReason, "videoPlayReason"));
        }
      }
    }
    newHashMap.putAll(map);
    ensureMarkerState(this);
    // All three calls use marker 68226423, and annotateMarker runs between the start and end
    // calls.
    QuickPerformanceLoggerProvider.A00().markerStart(68226423);
    annotateMarker(newHashMap);
    ensureMarkerState(this);
    QuickPerformanceLoggerProvider.A00().markerEnd(68226423, (short) 2);
  }

  /**
   * Sends one markerAnnotate call per map entry on marker 68226423. Callers invoke it only between
   * markerStart and markerEnd.
   */
  private void annotateMarker(Map<String, String> map) {
    Iterator entryIterator = StringUtils.entryIterator(map);
    while (entryIterator.hasNext()) {
      Map.Entry nextEntry = CommonUtils.nextEntry(entryIterator);
      ensureMarkerState(this);
      String key = BinderUtils.entryKey(nextEntry);
      String value = CollectionUtils.entryValue(nextEntry);
      QuickPerformanceLoggerProvider.A00().markerAnnotate(68226423, key, value);
    }
  }

  @Override
  public final void onPlaybackUpdate(PlaybackUpdate playbackUpdate) {
    // No position is passed, so the logged position comes from the stats when the resolved value
    // is 0.
    logEvent(
        buildAnnotations(
            playbackUpdate.stats,
            playbackUpdate.selection,
            playbackUpdate.stall,
            PlaybackState.CANCEL_START,
            playbackUpdate.streamingFormat,
            null,
            playbackUpdate.lastError,
            playbackUpdate.lastRetry));
  }

  @Override
  public final void onPlayerError(PlayerError playerError) {
    // The error path skips buildAnnotations and writes only state, time, ids, the error fields and
    // origin, plus the common annotations.
    ErrorInfo errorInfo = playerError.errorInfo;
    ErrorDomain errorDomain = errorInfo.domain;
    ErrorCode errorCode = errorInfo.code;
    String details = errorInfo.details;
    MediaItem3 mediaItem3 = this.currentVideo.get();
    // Used when there is no current item or when its video id is null.
    String videoId = "UNKNOWN_VIDEO_ID";
    String origin;
    if (mediaItem3 != null) {
      VideoInfo videoInfo = mediaItem3.videoInfo;
      String currentVideoId = videoInfo.videoId;
      if (currentVideoId != null) {
        videoId = currentVideoId;
      }
      origin = videoInfo.origin;
    } else {
      origin = null;
    }
    ensureMarkerState(this);
    // The marker starts before the map is built; annotateMarker and markerEnd follow once the map
    // is complete.
    QuickPerformanceLoggerProvider.A00().markerStart(68226423);
    String currentPlayerId = this.playerId;
    String domain = errorDomain.value;
    String code = errorCode.name();
    HashMap newHashMap = SharedHelpers.newHashMap();
    newHashMap.put("state", "PLAYER_ERROR");
    newHashMap.put("time_ms", Long.toString(System.currentTimeMillis()));
    newHashMap.put("video_id", videoId);
    // String.valueOf turns a null playerId into the text null rather than a null value.
    newHashMap.put("player_id", String.valueOf(currentPlayerId));
    newHashMap.put("vp_session_id", null);
    // Each error field is written only when it is non-null.
    if (domain != null) {
      newHashMap.put("error_domain", domain);
    }
    if (code != null) {
      newHashMap.put("error_code", code);
    }
    if (details != null) {
      newHashMap.put("error_details", details);
    }
    if (origin != null) {
      newHashMap.put("player_origin", origin);
    }
    this.annotationsProvider.addCommonAnnotations(this.sessionId, newHashMap);
    annotateMarker(newHashMap);
    ensureMarkerState(this);
    QuickPerformanceLoggerProvider.A00().markerEnd(68226423, (short) 2);
  }

  @Override
  public final void onStartRequest(StartRequest startRequest) {
    // No stats are passed, so the position comes only from the request's positionMs and the
    // buffered position is 0.
    logEvent(
        buildAnnotations(
            null,
            startRequest.selection,
            startRequest.stall,
            PlaybackState.FINISHED,
            startRequest.streamingFormat,
            startRequest.positionMs,
            null,
            null));
  }

  @Override
  public final void onCancelStart(CancelStart cancelStart) {
    logEvent(
        buildAnnotations(
            cancelStart.stats,
            cancelStart.selection,
            cancelStart.stall,
            PlaybackState.PAUSE,
            cancelStart.streamingFormat,
            cancelStart.positionMs,
            cancelStart.lastError,
            cancelStart.lastRetry));
  }

  @Override
  public final void onNoop(Noop noop) {}

  @Override
  public final void onPlayerWarning(PlayerWarning playerWarning) {
    ErrorInfo errorInfo = playerWarning.errorInfo;
    ErrorDomain errorDomain = errorInfo.domain;
    ErrorCode errorCode = errorInfo.code;
    String details = errorInfo.details;
    MediaItem3 mediaItem3 = this.currentVideo.get();
    // Same fallback id as the error path; origin is not read here.
    String videoId = "UNKNOWN_VIDEO_ID";
    if (mediaItem3 != null) {
      String currentVideoId = mediaItem3.videoInfo.videoId;
      if (currentVideoId != null) {
        videoId = currentVideoId;
      }
    }
    ensureMarkerState(this);
    QuickPerformanceLoggerProvider.A00().markerStart(68226423);
    String domain = errorDomain.value;
    String code = errorCode.name();
    HashMap newHashMap = SharedHelpers.newHashMap();
    newHashMap.put("state", "PLAYER_WARNING");
    newHashMap.put("time_ms", Long.toString(System.currentTimeMillis()));
    newHashMap.put("video_id", videoId);
    // Replaced further down by the current playerId, so that id is the logged value.
    newHashMap.put("player_id", String.valueOf(0));
    if (domain != null) {
      newHashMap.put("error_domain", domain);
    }
    if (code != null) {
      newHashMap.put("error_code", code);
    }
    if (details != null) {
      newHashMap.put("error_details", details);
    }
    newHashMap.put("player_id", this.playerId);
    this.annotationsProvider.addCommonAnnotations(this.sessionId, newHashMap);
    annotateMarker(newHashMap);
    ensureMarkerState(this);
    QuickPerformanceLoggerProvider.A00().markerEnd(68226423, (short) 2);
  }

  @Override
  public final void onRepresentationChange(RepresentationChange representationChange) {
    Integer changeType;
    SelectionInfo selectionInfo = representationChange.selection;
    // Proceeds only when the selection and its representation are non-null and changeType is the
    // same Integer object as START_PLAYING, since != compares references.
    if (selectionInfo == null
        || selectionInfo.representation == null
        || (changeType = representationChange.changeType) == null
        || changeType != PlaybackState.START_PLAYING) {
      return;
    }
    HashMap buildAnnotations =
        buildAnnotations(
            null,
            selectionInfo,
            null,
            PlaybackState.REPRESENTATION_ENDED,
            changeType,
            representationChange.positionMs,
            null,
            null);
    // next_representation_id is added after buildAnnotations returns, so it is not part of the map
    // the provider saw.
    if (PlaybackState.START_PLAYING.equals(changeType)) {
      TrackFormat trackFormat = selectionInfo.nextRepresentation;
      if (trackFormat != null) {
        buildAnnotations.put("next_representation_id", trackFormat.id);
      }
    }
    logEvent(buildAnnotations);
  }

  @Override
  public final void onBlackScreen(BlackScreen blackScreen) {
    // Neither stats nor stall info is passed, so the buffered position is 0 and the stall reason
    // stays null.
    logEvent(
        buildAnnotations(
            null,
            blackScreen.selection,
            null,
            PlaybackState.REQUEST_PLAYING,
            blackScreen.streamingFormat,
            blackScreen.positionMs,
            null,
            null));
  }

  @Override
  public final void onNoAudio(NoAudio noAudio) {
    // As in onPlaybackUpdate, no position is passed, so the position comes from the stats.
    logEvent(
        buildAnnotations(
            noAudio.stats,
            noAudio.selection,
            noAudio.stall,
            PlaybackState.START_PLAYING,
            noAudio.streamingFormat,
            null,
            noAudio.lastError,
            noAudio.lastRetry));
  }

  @Override
  public final void onStateRequest(StateRequest stateRequest) {
    // Uses START_PLAYING, the same state as onNoAudio.
    Integer state = PlaybackState.START_PLAYING;
    SelectionInfo selectionInfo = stateRequest.selection;
    Integer streamingFormat = stateRequest.streamingFormat;
    logEvent(
        buildAnnotations(
            stateRequest.stats,
            selectionInfo,
            stateRequest.stall,
            state,
            streamingFormat,
            null,
            stateRequest.lastError,
            stateRequest.lastRetry));
  }
}
