/*
 * Receives playback-service events and errors through the VpsEventCallback interface and passes
 * them to two consumers: an optional in-process EventListener, and the ListenerState held in a
 * shared AtomicReference. eventCallback first forwards error, annotated and first-segment signals
 * to the EventListener. When a ListenerState is present, it then turns HTTP transfer, prefetch,
 * cache-check, error and annotated events into string-keyed maps and hands some of them to that
 * state's AnalyticsLogger. Completed-transfer events named vps_http_transfer or
 * vod_vps_http_transfer are reshaped into a second map and emitted after the common annotations,
 * bracketed by a performance marker. errorCallback logs every error through ErrorServiceEvent,
 * then uses the code, the message text and two configuration fields to decide whether
 * jErrorLogger's sink also gets it.
 */
package com.facebook.video.heroplayer.service;

import X.Strings;
import X.Values;
import X.MapFactory;
import X.Helpers;
import X.Markers;
import X.ErrorCode;
import X.ErrorLogger;
import X.AnalyticsSink;
import X.ReliabilityLabel;
import X.LabelUtils;
import X.EventListener;
import X.ErrorServiceEvent;
import X.AnnotatedServiceEvent;
import X.ServiceEvent;
import X.StreamType;
import X.AnalyticsLogger;
import X.EventBatch;
import X.CacheType;
import X.DebugLog;
import X.EventType;
import X.HeroLog;
import X.ListenerState;
import X.VpsHttpTransferEvent;
import X.VpsHttpTransferStartEvent;

import android.text.TextUtils;

import app.support.Av1IssueCallback;
import android.util.SparseArray;

import com.facebook.exoplayer.monitor.VpsEventCallback;
import com.facebook.video.heroplayer.ipc.FirstDataSegmentCacheCheckEndEvent;
import com.facebook.video.heroplayer.ipc.FirstDataSegmentCacheCheckStartEvent;
import com.facebook.video.heroplayer.ipc.HttpTransferRequestedEvent;
import com.facebook.video.heroplayer.ipc.PrefetchTaskDataFetchCompletedEvent;
import com.facebook.video.heroplayer.ipc.PrefetchTaskDataFetchIssuedEvent;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Implements both VpsEventCallback entry points. errorCallback reads the public mutable fields
 * below on every call, so changes made after construction take effect on the next error.
 */
public class ServiceEventCallbackImpl implements VpsEventCallback {
    /**
     * Shared holder for the current ListenerState. eventCallback reads it once per call and does
     * analytics logging only when it holds a non-null value; any other holder of the same
     * reference can swap the state without touching this object.
     */
    public final AtomicReference listenerRef;
    /**
     * Optional direct consumer of error, annotated and first-segment notifications. It is null
     * after the single-argument constructor, and then eventCallback goes straight to the analytics
     * stage.
     */
    public final EventListener eventListener;
    /**
     * When null, errorCallback still logs through ErrorServiceEvent but never reaches the sink;
     * assigning it after construction turns sink reporting on.
     */
    public ErrorLogger jErrorLogger;
    public final AnalyticsSink logger;
    /**
     * Session id passed to ErrorServiceEvent.logError on every error. Both constructors store a
     * non-null value, because a null argument becomes the empty string.
     */
    public String mSessionId;
    /**
     * Message substrings that stop sink reporting in errorCallback for every code except the three
     * DAV1D ones. The empty default suppresses nothing, and errorCallback also tolerates null.
     */
    public String ignoredErrorSubstrings = "";
    /**
     * When false, errorCallback forwards to the sink only the three DAV1D codes and messages that
     * mention an invalid native window size. When true, it forwards every error that
     * ignoredErrorSubstrings does not match.
     */
    public boolean reportErrorsToLegacyErrorReporter = false;
    public boolean flytrapLoggingEnabled;
    public String callbackBlocklist;
    public Av1IssueCallback av1IssueCallback;

    /**
     * Full constructor: wires the analytics sink, the direct EventListener and the session id. It
     * keeps the caller's AtomicReference itself rather than its current contents, so later sets on
     * that reference are seen here.
     */
    public ServiceEventCallbackImpl(AnalyticsSink analyticsSink, EventListener eventListener, String str, AtomicReference atomicReference) {
        this.listenerRef = atomicReference;
        this.logger = analyticsSink;
        // Turns a null session id into the empty string, so errorCallback never passes null for
        // it.
        if (str == null) {
            str = "";
        }
        this.mSessionId = str;
        this.eventListener = eventListener;
        // Logs which reference is being installed, appended to a fresh builder, so a trace shows
        // which holder this callback reads.
        DebugLog.info("ServiceEventCallbackImpl", Strings.appendTo(atomicReference, "setting listener for event callback to: ", Helpers.newStringBuilder()));
    }

    /**
     * Minimal constructor for callers that only need the shared listener state: no sink, no
     * EventListener and an empty session id, so eventCallback skips the direct-forwarding stage
     * entirely.
     */
    public ServiceEventCallbackImpl(AtomicReference atomicReference) {
        this.listenerRef = atomicReference;
        this.logger = null;
        this.mSessionId = "";
        this.eventListener = null;
        DebugLog.info("ServiceEventCallbackImpl", Strings.appendTo(atomicReference, "setting listener for event callback to: ", Helpers.newStringBuilder()));
    }

    /**
     * Handles one service event in two stages that share only the event: direct forwarding to
     * eventListener, then analytics logging through the ListenerState. When eventListener is set,
     * error events (ordinal 10) and annotated events (ordinal 41) return after forwarding, so
     * their analytics maps are built only when eventListener is null. Exceptions thrown below,
     * such as the missing-argument ones, propagate to the caller.
     */
    @Override
    public final void eventCallback(ServiceEvent serviceEvent) {
        // Snapshot of the shared state, taken once; a concurrent set on listenerRef during this
        // call does not change which ListenerState this call uses.
        ListenerState listenerState = (ListenerState) this.listenerRef.get();
        EventListener eventListener = this.eventListener;
        StreamType fromValue;
        if (eventListener != null) {
            // Dispatch is on the enum's position, not on mValue. Inserting or reordering EventType
            // constants therefore changes which branch an event takes, both here and in the
            // ordinal switch further down.
            int ordinal = serviceEvent.mEventType.ordinal();
            // Ordinal 10 carries an ErrorServiceEvent; the early return means this event skips the
            // analytics stage.
            if (ordinal == 10) {
                ErrorServiceEvent errorServiceEvent = (ErrorServiceEvent) serviceEvent;
                eventListener.onErrorEvent(errorServiceEvent.errorDomain, errorServiceEvent.errorCode, errorServiceEvent.errorDetails);
                return;
            }
            // Ordinal 41 carries an AnnotatedServiceEvent and, like the error event, returns
            // before analytics logging.
            if (ordinal == 41) {
                AnnotatedServiceEvent annotatedServiceEvent = (AnnotatedServiceEvent) serviceEvent;
                eventListener.onAnnotatedEvent(annotatedServiceEvent.eventDomain, annotatedServiceEvent.annotations);
                return;
            }
            // Ordinal 4 is a completed transfer. It may notify the listener and then falls through
            // to the analytics stage.
            if (ordinal == 4) {
                VpsHttpTransferEvent vpsHttpTransferEvent = (VpsHttpTransferEvent) serviceEvent;
                // Prefetch traffic never counts as the first playback segment.
                if (!vpsHttpTransferEvent.isPrefetch) {
                    fromValue = StreamType.fromValue(vpsHttpTransferEvent.streamType);
                    // A first segment is a DASH video, progressive or live video stream whose
                    // segment starts at 0 ms and has a positive duration. For example,
                    // segmentStartMs 0 with segmentDurationMs 2000 notifies with the event's cache
                    // type. segmentStartMs 2000, or a duration of 0, does not notify, and neither
                    // does any other stream type.
                    if ((fromValue == StreamType.DASH_VIDEO || fromValue == StreamType.PROGRESSIVE || fromValue == StreamType.LIVE_VIDEO) && vpsHttpTransferEvent.segmentStartMs == 0L && vpsHttpTransferEvent.segmentDurationMs > 0) {
                        eventListener.onFirstSegmentCached(vpsHttpTransferEvent.cacheType);
                    }
                }
            } else if (ordinal == 31) {
                // Ordinal 31, the transfer-start event, applies the same first-segment test.
                // onFirstSegmentCached can therefore fire for both the start and the completion of
                // one segment.
                VpsHttpTransferStartEvent vpsHttpTransferStartEvent = (VpsHttpTransferStartEvent) serviceEvent;
                if (!vpsHttpTransferStartEvent.isPrefetch) {
                    fromValue = StreamType.fromValue(vpsHttpTransferStartEvent.streamType);
                    if ((fromValue == StreamType.DASH_VIDEO || fromValue == StreamType.PROGRESSIVE || fromValue == StreamType.LIVE_VIDEO) && vpsHttpTransferStartEvent.segmentStartMs == 0L && vpsHttpTransferStartEvent.segmentDurationMs > 0) {
                        eventListener.onFirstSegmentCached(vpsHttpTransferStartEvent.cacheType);
                    }
                }
            }
        }
        // Analytics stage; with no ListenerState installed, the method drops to the warning at the
        // end instead.
        if (listenerState != null) {
            EventType eventType = serviceEvent.mEventType;
            int value = eventType.mValue;
            SparseArray<EventType> byValue = EventType.BY_VALUE;
            // The type's mValue must map back to an EventType in BY_VALUE; otherwise the call
            // throws the error built by Helpers.illegalArgument.
            if (byValue.get(value) == null) {
                throw Helpers.illegalArgument("Invalid EventType value");
            }
            // This tests the type found by value, not the event's own mEventType: when that type's
            // ordinal is 1 and the state has a pendingVideoId, the call throws with "videoId".
            if (byValue.get(value).ordinal() == 1 && listenerState.pendingVideoId != null) {
                throw Helpers.missingArgument("videoId");
            }
            // All sink and batch output below goes through this logger of the snapshot state.
            AnalyticsLogger analyticsLogger = listenerState.logger;
            EventType httpTransfer = EventType.HTTP_TRANSFER;
            // Gate for analytics: the three HTTP transfer kinds, the listed LOGGED_EVENT types, or
            // any type that ListenerState.nameOf can name. Any other type skips this block and
            // returns without logging or warning.
            if (httpTransfer.equals(eventType) || EventType.HTTP_TRANSFER_START.equals(eventType) || EventType.HTTP_TRANSFER_REQUESTED.equals(eventType) || EventType.LOGGED_EVENT_BB.equals(eventType) || EventType.LOGGED_EVENT_A.equals(eventType) || EventType.LOGGED_EVENT_Z.equals(eventType) || EventType.LOGGED_EVENT_V.equals(eventType) || EventType.LOGGED_EVENT_X.equals(eventType) || EventType.LOGGED_EVENT_W.equals(eventType) || EventType.LOGGED_EVENT_Y.equals(eventType) || EventType.LOGGED_EVENT_S.equals(eventType) || EventType.LOGGED_EVENT_C.equals(eventType) || EventType.LOGGED_EVENT_B.equals(eventType) || ListenerState.nameOf(eventType) != null) {
                AbstractMap toMapWithSize;
                String str;
                EventType eventType3 = serviceEvent.mEventType;
                // Transfer kinds take their name from the stream type: live streams use the bare
                // name and every other stream gets a vod_ prefix. For example, a live
                // HTTP_TRANSFER becomes vps_http_transfer and a non-live one becomes
                // vod_vps_http_transfer.
                if (httpTransfer.equals(eventType3)) {
                    str = StreamType.isLive(StreamType.fromValue(((VpsHttpTransferEvent) serviceEvent).streamType)) ? "vps_http_transfer" : "vod_vps_http_transfer";
                } else if (EventType.HTTP_TRANSFER_START.equals(eventType3)) {
                    str = StreamType.isLive(StreamType.fromValue(((VpsHttpTransferStartEvent) serviceEvent).streamType)) ? "vps_http_transfer_start" : "vod_vps_http_transfer_start";
                } else if (EventType.HTTP_TRANSFER_REQUESTED.equals(eventType3)) {
                    str = StreamType.isLive(StreamType.fromValue(((HttpTransferRequestedEvent) serviceEvent).streamType)) ? "vps_http_transfer_requested" : "vod_vps_http_transfer_requested";
                } else {
                    // Other types take their name from ListenerState.nameOf. The LOGGED_EVENT
                    // types pass the gate above without it, so they can still arrive here with a
                    // null name; that case is logged as unsupported and dropped.
                    str = ListenerState.nameOf(eventType3);
                    if (str == null) {
                        HeroLog.logFormatted("HeroSharedEventLogger", "Analytics logging for serviceEvent type %s is not supported", serviceEvent.mEventType.name());
                        return;
                    }
                }
                EventType eventType2 = serviceEvent.mEventType;
                // MISSING_SEVERITY is rejected before any map is built.
                if (eventType2 == EventType.MISSING_SEVERITY) {
                    throw Helpers.missingArgument("severity");
                }
                // Builds the per-type map keyed by analytics field names. The same map serves both
                // the direct sink.log path and the batch copy below, so its key names must match
                // the keys read after the name switch.
                switch (eventType2.ordinal()) {
                    // Ordinals 3, 16, 18, 19, 22, 24, 28 to 30, 39 and 40 build no map. Each
                    // throws at once with the named argument, so these types never reach the
                    // logger through this method.
                    case 3:
                        throw Helpers.missingArgument("videoId");
                    // Completed-transfer map. Its keys are mostly raw event fields, with a few
                    // derived values: stream name, liveness, cached flag and cleaned exception
                    // text.
                    case 4: {
                        VpsHttpTransferEvent vpsHttpTransferEvent = (VpsHttpTransferEvent) serviceEvent;
                        toMapWithSize = MapFactory.newArrayMap();
                        toMapWithSize.put("video_id", vpsHttpTransferEvent.videoId);
                        toMapWithSize.put("url", vpsHttpTransferEvent.url);
                        toMapWithSize.put("error", vpsHttpTransferEvent.exceptionMessage);
                        toMapWithSize.put("is_prefetch", vpsHttpTransferEvent.isPrefetch);
                        toMapWithSize.put("prefetch_source", vpsHttpTransferEvent.prefetchSource);
                        toMapWithSize.put("bytes_length", vpsHttpTransferEvent.readBytesLength);
                        toMapWithSize.put("transfer_start_duration_ms", vpsHttpTransferEvent.transferStartDurationMs);
                        toMapWithSize.put("transfer_end_duration_ms", vpsHttpTransferEvent.transferEndDurationMs);
                        toMapWithSize.put("seq_num", vpsHttpTransferEvent.transferSeqNum);
                        // cacheType must be non-null because its mName is read directly; the same
                        // holds in the start, requested and cache-check-end branches.
                        toMapWithSize.put("cache_type", vpsHttpTransferEvent.cacheType.mName);
                        toMapWithSize.put("first_time_play", vpsHttpTransferEvent.isFirstTimePlay);
                        toMapWithSize.put("is_in_warmup", vpsHttpTransferEvent.isInWarmup);
                        toMapWithSize.put("is_preload", vpsHttpTransferEvent.isPreload);
                        toMapWithSize.put("play_origin", vpsHttpTransferEvent.playOrigin);
                        toMapWithSize.put("play_sub_origin", vpsHttpTransferEvent.playSubOrigin);
                        toMapWithSize.put("offset", vpsHttpTransferEvent.startingByteOffset);
                        toMapWithSize.put("req_length", vpsHttpTransferEvent.requestedLength);
                        // The event's stream type value must map to a non-null StreamType, since
                        // its name is read without a check.
                        StreamType streamType = StreamType.fromValue(vpsHttpTransferEvent.streamType);
                        toMapWithSize.put("stream_type", streamType.name);
                        toMapWithSize.put("track_type", vpsHttpTransferEvent.trackType);
                        // is_live repeats the live test that chose this event's name, so it is
                        // true exactly when the name is vps_http_transfer.
                        toMapWithSize.put("is_live", StreamType.isLive(streamType));
                        toMapWithSize.put("segment_duration_ms", vpsHttpTransferEvent.segmentDurationMs);
                        toMapWithSize.put("data_source_factory", vpsHttpTransferEvent.dataSourceFactory);
                        toMapWithSize.put("quality_label", vpsHttpTransferEvent.qualityLabel);
                        toMapWithSize.put("connection_quality", vpsHttpTransferEvent.connectionQuality);
                        toMapWithSize.put("network_priority", vpsHttpTransferEvent.networkPriority);
                        toMapWithSize.put("avg_bitrate", vpsHttpTransferEvent.avgBitrate);
                        toMapWithSize.put("is_lowest_bitrate", vpsHttpTransferEvent.isLowestBitrate);
                        toMapWithSize.put("buffered_duration_ms", vpsHttpTransferEvent.bufferedDurationMs);
                        toMapWithSize.put("start_video_bw", vpsHttpTransferEvent.startVideoBandwidth);
                        toMapWithSize.put("start_video_ttfb", vpsHttpTransferEvent.startVideoTTFB);
                        toMapWithSize.put("is_spherical", vpsHttpTransferEvent.isSpherical);
                        toMapWithSize.put("is_sponsored", vpsHttpTransferEvent.isSponsored);
                        toMapWithSize.put("is_templated_manifest", vpsHttpTransferEvent.isTemplatedManifest);
                        toMapWithSize.put("is_fbms", vpsHttpTransferEvent.isFBMS);
                        toMapWithSize.put("is_manifest_dynamic", vpsHttpTransferEvent.isManifestDynamic);
                        toMapWithSize.put("is_fb_predictive_dash", vpsHttpTransferEvent.isFbPredictiveDASH);
                        toMapWithSize.put("video_bandwidth_estimate_str", vpsHttpTransferEvent.videoBandwidthEstimateStr);
                        toMapWithSize.put("player_id", vpsHttpTransferEvent.playerId);
                        toMapWithSize.put("request_queue_time_ms", vpsHttpTransferEvent.requestQueueDurationMs);
                        // transfer_start, transfer_end, buffer_duration_ms, transfer_bytes, seq,
                        // start_bandwidth and bitrate repeat earlier values under the names the
                        // batch copy reads, so both names must stay in step when a source field
                        // changes.
                        toMapWithSize.put("transfer_start", vpsHttpTransferEvent.transferStartDurationMs);
                        toMapWithSize.put("transfer_end", vpsHttpTransferEvent.transferEndDurationMs);
                        toMapWithSize.put("buffer_duration_ms", vpsHttpTransferEvent.bufferedDurationMs);
                        toMapWithSize.put("transfer_bytes", vpsHttpTransferEvent.readBytesLength);
                        toMapWithSize.put("seq", vpsHttpTransferEvent.transferSeqNum);
                        toMapWithSize.put("start_bandwidth", vpsHttpTransferEvent.startVideoBandwidth);
                        // is_cached is true only for CacheType.CACHED; every other cache type
                        // gives false.
                        toMapWithSize.put("is_cached", Values.areEqual(vpsHttpTransferEvent.cacheType, CacheType.CACHED));
                        toMapWithSize.put("bitrate", vpsHttpTransferEvent.avgBitrate);
                        toMapWithSize.put("segment_start_ms", vpsHttpTransferEvent.segmentStartMs);
                        toMapWithSize.put("is_skip_ahead_chunk", vpsHttpTransferEvent.isSkipAheadChunk);
                        toMapWithSize.put("in_rewound_state", vpsHttpTransferEvent.inRewoundState);
                        toMapWithSize.put("num_segments_to_end_of_manifest", vpsHttpTransferEvent.numSegmentsToEndOfManifest);
                        String exceptionMessage = vpsHttpTransferEvent.exceptionMessage;
                        if (exceptionMessage != null) {
                            // The exception text is stored with every comma turned into a
                            // semicolon, so "reset, retrying" becomes "reset; retrying". The
                            // unaltered text is still under error.
                            toMapWithSize.put("exception", exceptionMessage.replace(',', ';'));
                        }
                        toMapWithSize.put("upstream_ttfb", vpsHttpTransferEvent.upstreamTTFB);
                        toMapWithSize.put("tigon_session_id", vpsHttpTransferEvent.tigonSessionId);
                        toMapWithSize.put("tigon_transaction_id", vpsHttpTransferEvent.tigonTransactionId);
                        toMapWithSize.put("app_net_session_id", vpsHttpTransferEvent.appNetSessionId);
                        toMapWithSize.put("manifest_first_segment_start", vpsHttpTransferEvent.manifestFirstSegmentStartTs);
                        toMapWithSize.put("manifest_last_segment_end", vpsHttpTransferEvent.manifestLastSegmentEndTs);
                        toMapWithSize.put("manifest_num_segments", vpsHttpTransferEvent.manifestNumSegments);
                        // cancelled is stored as the text "true" or "false", unlike the other
                        // flags, which are put as they come from the event.
                        toMapWithSize.put("cancelled", Boolean.toString(vpsHttpTransferEvent.cancelled));
                        toMapWithSize.put("buffer_duration_at_data_spec_creation", vpsHttpTransferEvent.bufferedDurationMsAtDataSpecCreation);
                        toMapWithSize.put("data_spec_creation_time_ms", vpsHttpTransferEvent.dataSpecCreationTimeMs);
                        toMapWithSize.put("chunked_transfer", vpsHttpTransferEvent.isChunkedTransfer);
                        toMapWithSize.put("predicted_url", vpsHttpTransferEvent.isPredictedURL);
                        toMapWithSize.put("expected_pred_num", vpsHttpTransferEvent.expectedPredictedNumber);
                        toMapWithSize.put("pred_num_map", vpsHttpTransferEvent.predictedNumberMapping);
                        toMapWithSize.put("edge_hit", vpsHttpTransferEvent.edgeHit);
                        toMapWithSize.put("origin_hit", vpsHttpTransferEvent.originHit);
                        toMapWithSize.put("format_codec", vpsHttpTransferEvent.codec);
                        toMapWithSize.put("cdn_time", vpsHttpTransferEvent.cdnResponseTime);
                        toMapWithSize.put("content_type", vpsHttpTransferEvent.contentType);
                        toMapWithSize.put("latest_segment_id", vpsHttpTransferEvent.latestSegmentId);
                        toMapWithSize.put("confidence_based_bitrate_estimate", vpsHttpTransferEvent.confidenceBasedBitrateEstimate);
                        toMapWithSize.put("confidence_pct_for_bitrate_estimate", vpsHttpTransferEvent.confidencePctForBitrateEstimate);
                        toMapWithSize.put("minimum_load_position_ms", vpsHttpTransferEvent.minimumLoadPositionMs);
                        toMapWithSize.put("one_req_wave", vpsHttpTransferEvent.oneReqWave);
                        toMapWithSize.put("one_res_wave", vpsHttpTransferEvent.oneResWave);
                        toMapWithSize.put("one_observed", vpsHttpTransferEvent.oneObserved);
                        toMapWithSize.put("one_variant", vpsHttpTransferEvent.oneVariant);
                        toMapWithSize.put("player_type", vpsHttpTransferEvent.playerType);
                        toMapWithSize.put("position_in_unit", vpsHttpTransferEvent.positionInUnit);
                        String vpSessionId = vpsHttpTransferEvent.vpSessionId;
                        // A null vp_session_id leaves the key absent rather than mapping it to
                        // null; the copy step later tests containsKey for it.
                        if (vpSessionId != null) {
                            toMapWithSize.put("vp_session_id", vpSessionId);
                        }
                        toMapWithSize.put("content_length", vpsHttpTransferEvent.contentLength);
                        // requestType is stored by its enum name, so it must be non-null, and the
                        // copy step later reads this key unconditionally.
                        toMapWithSize.put("request_type", vpsHttpTransferEvent.requestType.name());
                        toMapWithSize.put("x-fb-psid", vpsHttpTransferEvent.playbackSessionId);
                        toMapWithSize.put("x-fb-product-log", vpsHttpTransferEvent.e2eTracingKey);
                        long videoTimePositionUs = vpsHttpTransferEvent.videoTimePositionUs;
                        // A negative position such as -1 leaves video_absolute_position_ms out;
                        // zero and above are stored through MapFactory.toStringValue.
                        if (videoTimePositionUs >= 0L) {
                            toMapWithSize.put("video_absolute_position_ms", MapFactory.toStringValue(videoTimePositionUs));
                        }
                        toMapWithSize.put("is_offline_cached", vpsHttpTransferEvent.isOfflineCached);
                        break;
                    }
                    // Error map, reached only when eventListener is null, because ordinal 10
                    // returns during forwarding otherwise.
                    case 10: {
                        ErrorServiceEvent errorServiceEvent = (ErrorServiceEvent) serviceEvent;
                        toMapWithSize = Helpers.newMap();
                        toMapWithSize.put("video_id", errorServiceEvent.videoId);
                        toMapWithSize.put("error_domain", errorServiceEvent.errorDomain);
                        toMapWithSize.put("debug_reason", errorServiceEvent.errorDetails);
                        Object obj = null;
                        ErrorCode errorCode;
                        // errorCode is the constant named by the event's code string. A null or
                        // unrecognised name is caught and leaves it null, which skips the
                        // error_code and error keys.
                        try {
                            errorCode = ErrorCode.valueOf(errorServiceEvent.errorCode);
                        } catch (IllegalArgumentException | NullPointerException unused) {
                            errorCode = null;
                        }
                        if (errorCode != null) {
                            // The label combines the reliability label's type description, domain
                            // value and name. A null link in that chain throws inside the try and
                            // leaves obj null, so the fallback below applies.
                            try {
                                ReliabilityLabel reliabilityLabel = errorCode.reliabilityLabel;
                                String domainValue = reliabilityLabel.domain.value;
                                String labelName = reliabilityLabel.name;
                                obj = Strings.join(".", LabelUtils.describe(reliabilityLabel.type), Strings.concat(domainValue, ".", labelName));
                            } catch (IllegalArgumentException | NullPointerException unused) {
                            }
                            // error_code and error are set whenever the constant resolved, even if
                            // building the label failed.
                            toMapWithSize.put("error_code", errorCode.errorCode);
                            toMapWithSize.put("error", errorCode.name());
                        }
                        // Fall back to the raw error code when no reliability label could be built
                        if (obj == null) {
                            obj = errorServiceEvent.errorCode;
                        }
                        toMapWithSize.put("reliability_label", obj);
                        break;
                    }
                    case 16:
                        throw Helpers.missingArgument("videoId");
                    case 18:
                        throw Helpers.missingArgument("loapStreamId");
                    case 19:
                        new HashMap<>(20);
                        throw Helpers.missingArgument("loapStreamId");
                    case 22:
                        new HashMap<>(20);
                        throw Helpers.missingArgument("loapStreamId");
                    case 24:
                        new HashMap<>(20);
                        throw Helpers.missingArgument("loapStreamId");
                    case 28:
                        throw Helpers.missingArgument("mRequest");
                    case 29:
                        throw Helpers.missingArgument("mRequest");
                    case 30:
                        throw Helpers.missingArgument("mRequest");
                    // Transfer-start map: a subset of the completed-transfer keys. It has no
                    // end-of-transfer values such as bytes_length, transfer_end, cancelled or
                    // request_type, and no track_type or is_preload.
                    case 31: {
                        VpsHttpTransferStartEvent vpsHttpTransferStartEvent2 = (VpsHttpTransferStartEvent) serviceEvent;
                        toMapWithSize = MapFactory.newArrayMap();
                        toMapWithSize.put("video_id", vpsHttpTransferStartEvent2.videoId);
                        toMapWithSize.put("url", vpsHttpTransferStartEvent2.url);
                        toMapWithSize.put("error", vpsHttpTransferStartEvent2.exceptionMessage);
                        toMapWithSize.put("is_prefetch", vpsHttpTransferStartEvent2.isPrefetch);
                        toMapWithSize.put("prefetch_source", vpsHttpTransferStartEvent2.prefetchSource);
                        toMapWithSize.put("transfer_start_duration_ms", vpsHttpTransferStartEvent2.transferStartDurationMs);
                        toMapWithSize.put("seq_num", vpsHttpTransferStartEvent2.transferSeqNum);
                        toMapWithSize.put("cache_type", vpsHttpTransferStartEvent2.cacheType.mName);
                        toMapWithSize.put("first_time_play", vpsHttpTransferStartEvent2.isFirstTimePlay);
                        toMapWithSize.put("is_in_warmup", vpsHttpTransferStartEvent2.isInWarmup);
                        toMapWithSize.put("play_origin", vpsHttpTransferStartEvent2.playOrigin);
                        toMapWithSize.put("play_sub_origin", vpsHttpTransferStartEvent2.playSubOrigin);
                        toMapWithSize.put("offset", vpsHttpTransferStartEvent2.startingByteOffset);
                        toMapWithSize.put("req_length", vpsHttpTransferStartEvent2.requestedLength);
                        StreamType streamType = StreamType.fromValue(vpsHttpTransferStartEvent2.streamType);
                        toMapWithSize.put("stream_type", streamType.name);
                        toMapWithSize.put("is_live", StreamType.isLive(streamType));
                        toMapWithSize.put("segment_duration_ms", vpsHttpTransferStartEvent2.segmentDurationMs);
                        toMapWithSize.put("data_source_factory", vpsHttpTransferStartEvent2.dataSourceFactory);
                        toMapWithSize.put("quality_label", vpsHttpTransferStartEvent2.qualityLabel);
                        toMapWithSize.put("connection_quality", vpsHttpTransferStartEvent2.connectionQuality);
                        toMapWithSize.put("network_priority", vpsHttpTransferStartEvent2.networkPriority);
                        toMapWithSize.put("avg_bitrate", vpsHttpTransferStartEvent2.avgBitrate);
                        toMapWithSize.put("is_lowest_bitrate", vpsHttpTransferStartEvent2.isLowestBitrate);
                        toMapWithSize.put("buffered_duration_ms", vpsHttpTransferStartEvent2.bufferedDurationMs);
                        toMapWithSize.put("start_video_bw", vpsHttpTransferStartEvent2.startVideoBandwidth);
                        toMapWithSize.put("start_video_ttfb", vpsHttpTransferStartEvent2.startVideoTTFB);
                        toMapWithSize.put("is_spherical", vpsHttpTransferStartEvent2.isSpherical);
                        toMapWithSize.put("is_sponsored", vpsHttpTransferStartEvent2.isSponsored);
                        toMapWithSize.put("is_templated_manifest", vpsHttpTransferStartEvent2.isTemplatedManifest);
                        toMapWithSize.put("is_fbms", vpsHttpTransferStartEvent2.isFBMS);
                        toMapWithSize.put("is_manifest_dynamic", vpsHttpTransferStartEvent2.isManifestDynamic);
                        toMapWithSize.put("is_fb_predictive_dash", vpsHttpTransferStartEvent2.isFbPredictiveDASH);
                        toMapWithSize.put("video_bandwidth_estimate_str", vpsHttpTransferStartEvent2.videoBandwidthEstimateStr);
                        toMapWithSize.put("player_id", vpsHttpTransferStartEvent2.playerId);
                        toMapWithSize.put("request_queue_time_ms", vpsHttpTransferStartEvent2.requestQueueDurationMs);
                        toMapWithSize.put("transfer_start", vpsHttpTransferStartEvent2.transferStartDurationMs);
                        toMapWithSize.put("buffer_duration_ms", vpsHttpTransferStartEvent2.bufferedDurationMs);
                        toMapWithSize.put("seq", vpsHttpTransferStartEvent2.transferSeqNum);
                        toMapWithSize.put("start_bandwidth", vpsHttpTransferStartEvent2.startVideoBandwidth);
                        toMapWithSize.put("is_cached", Values.areEqual(vpsHttpTransferStartEvent2.cacheType, CacheType.CACHED));
                        toMapWithSize.put("bitrate", vpsHttpTransferStartEvent2.avgBitrate);
                        toMapWithSize.put("segment_start_ms", vpsHttpTransferStartEvent2.segmentStartMs);
                        toMapWithSize.put("is_skip_ahead_chunk", vpsHttpTransferStartEvent2.isSkipAheadChunk);
                        toMapWithSize.put("in_rewound_state", vpsHttpTransferStartEvent2.inRewoundState);
                        toMapWithSize.put("num_segments_to_end_of_manifest", vpsHttpTransferStartEvent2.numSegmentsToEndOfManifest);
                        String exceptionMessage = vpsHttpTransferStartEvent2.exceptionMessage;
                        if (exceptionMessage != null) {
                            toMapWithSize.put("exception", exceptionMessage.replace(',', ';'));
                        }
                        toMapWithSize.put("upstream_ttfb", vpsHttpTransferStartEvent2.upstreamTTFB);
                        toMapWithSize.put("tigon_session_id", vpsHttpTransferStartEvent2.tigonSessionId);
                        toMapWithSize.put("tigon_transaction_id", vpsHttpTransferStartEvent2.tigonTransactionId);
                        toMapWithSize.put("app_net_session_id", vpsHttpTransferStartEvent2.appNetSessionId);
                        toMapWithSize.put("manifest_first_segment_start", vpsHttpTransferStartEvent2.manifestFirstSegmentStartTs);
                        toMapWithSize.put("manifest_last_segment_end", vpsHttpTransferStartEvent2.manifestLastSegmentEndTs);
                        toMapWithSize.put("manifest_num_segments", vpsHttpTransferStartEvent2.manifestNumSegments);
                        toMapWithSize.put("buffer_duration_at_data_spec_creation", vpsHttpTransferStartEvent2.bufferedDurationMsAtDataSpecCreation);
                        toMapWithSize.put("data_spec_creation_time_ms", vpsHttpTransferStartEvent2.dataSpecCreationTimeMs);
                        toMapWithSize.put("chunked_transfer", vpsHttpTransferStartEvent2.isChunkedTransfer);
                        toMapWithSize.put("predicted_url", vpsHttpTransferStartEvent2.isPredictedURL);
                        toMapWithSize.put("expected_pred_num", vpsHttpTransferStartEvent2.expectedPredictedNumber);
                        toMapWithSize.put("pred_num_map", vpsHttpTransferStartEvent2.predictedNumberMapping);
                        toMapWithSize.put("edge_hit", vpsHttpTransferStartEvent2.edgeHit);
                        toMapWithSize.put("origin_hit", vpsHttpTransferStartEvent2.originHit);
                        toMapWithSize.put("format_codec", vpsHttpTransferStartEvent2.codec);
                        toMapWithSize.put("cdn_time", vpsHttpTransferStartEvent2.cdnResponseTime);
                        toMapWithSize.put("content_type", vpsHttpTransferStartEvent2.contentType);
                        toMapWithSize.put("latest_segment_id", vpsHttpTransferStartEvent2.latestSegmentId);
                        toMapWithSize.put("confidence_based_bitrate_estimate", vpsHttpTransferStartEvent2.confidenceBasedBitrateEstimate);
                        toMapWithSize.put("confidence_pct_for_bitrate_estimate", vpsHttpTransferStartEvent2.confidencePctForBitrateEstimate);
                        toMapWithSize.put("minimum_load_position_ms", vpsHttpTransferStartEvent2.minimumLoadPositionMs);
                        toMapWithSize.put("one_req_wave", vpsHttpTransferStartEvent2.oneReqWave);
                        toMapWithSize.put("one_res_wave", vpsHttpTransferStartEvent2.oneResWave);
                        toMapWithSize.put("one_observed", vpsHttpTransferStartEvent2.oneObserved);
                        toMapWithSize.put("one_variant", vpsHttpTransferStartEvent2.oneVariant);
                        toMapWithSize.put("player_type", vpsHttpTransferStartEvent2.playerType);
                        toMapWithSize.put("position_in_unit", vpsHttpTransferStartEvent2.positionInUnit);
                        String vpSessionId = vpsHttpTransferStartEvent2.vpSessionId;
                        if (vpSessionId != null) {
                            toMapWithSize.put("vp_session_id", vpSessionId);
                        }
                        toMapWithSize.put("content_length", vpsHttpTransferStartEvent2.contentLength);
                        break;
                    }
                    // Requested-transfer map. It has no transfer timing, byte counts, request
                    // queue time, connection quality, network session ids, or edge and origin hit
                    // values.
                    case 32: {
                        HttpTransferRequestedEvent httpTransferRequestedEvent = (HttpTransferRequestedEvent) serviceEvent;
                        toMapWithSize = MapFactory.newArrayMap();
                        toMapWithSize.put("video_id", httpTransferRequestedEvent.videoId);
                        toMapWithSize.put("url", httpTransferRequestedEvent.url);
                        toMapWithSize.put("error", httpTransferRequestedEvent.exceptionMessage);
                        toMapWithSize.put("is_prefetch", httpTransferRequestedEvent.isPrefetch);
                        toMapWithSize.put("prefetch_source", httpTransferRequestedEvent.prefetchSource);
                        toMapWithSize.put("seq_num", httpTransferRequestedEvent.transferSeqNum);
                        toMapWithSize.put("cache_type", httpTransferRequestedEvent.cacheType.mName);
                        toMapWithSize.put("first_time_play", httpTransferRequestedEvent.isFirstTimePlay);
                        toMapWithSize.put("is_in_warmup", httpTransferRequestedEvent.isInWarmup);
                        toMapWithSize.put("play_origin", httpTransferRequestedEvent.playOrigin);
                        toMapWithSize.put("play_sub_origin", httpTransferRequestedEvent.playSubOrigin);
                        toMapWithSize.put("offset", httpTransferRequestedEvent.startingByteOffset);
                        toMapWithSize.put("req_length", httpTransferRequestedEvent.requestedLength);
                        StreamType streamType = StreamType.fromValue(httpTransferRequestedEvent.streamType);
                        toMapWithSize.put("stream_type", streamType.name);
                        toMapWithSize.put("is_live", StreamType.isLive(streamType));
                        toMapWithSize.put("segment_duration_ms", httpTransferRequestedEvent.segmentDurationMs);
                        toMapWithSize.put("data_source_factory", httpTransferRequestedEvent.dataSourceFactory);
                        toMapWithSize.put("quality_label", httpTransferRequestedEvent.qualityLabel);
                        toMapWithSize.put("network_priority", httpTransferRequestedEvent.networkPriority);
                        toMapWithSize.put("avg_bitrate", httpTransferRequestedEvent.avgBitrate);
                        toMapWithSize.put("is_lowest_bitrate", httpTransferRequestedEvent.isLowestBitrate);
                        toMapWithSize.put("buffered_duration_ms", httpTransferRequestedEvent.bufferedDurationMs);
                        toMapWithSize.put("start_video_bw", httpTransferRequestedEvent.startVideoBandwidth);
                        toMapWithSize.put("start_video_ttfb", httpTransferRequestedEvent.startVideoTTFB);
                        toMapWithSize.put("is_spherical", httpTransferRequestedEvent.isSpherical);
                        toMapWithSize.put("is_sponsored", httpTransferRequestedEvent.isSponsored);
                        toMapWithSize.put("is_templated_manifest", httpTransferRequestedEvent.isTemplatedManifest);
                        toMapWithSize.put("is_fbms", httpTransferRequestedEvent.isFBMS);
                        toMapWithSize.put("is_manifest_dynamic", httpTransferRequestedEvent.isManifestDynamic);
                        toMapWithSize.put("is_fb_predictive_dash", httpTransferRequestedEvent.isFbPredictiveDASH);
                        toMapWithSize.put("video_bandwidth_estimate_str", httpTransferRequestedEvent.videoBandwidthEstimateStr);
                        toMapWithSize.put("player_id", httpTransferRequestedEvent.playerId);
                        toMapWithSize.put("buffer_duration_ms", httpTransferRequestedEvent.bufferedDurationMs);
                        toMapWithSize.put("seq", httpTransferRequestedEvent.transferSeqNum);
                        toMapWithSize.put("start_bandwidth", httpTransferRequestedEvent.startVideoBandwidth);
                        toMapWithSize.put("is_cached", Values.areEqual(httpTransferRequestedEvent.cacheType, CacheType.CACHED));
                        toMapWithSize.put("bitrate", httpTransferRequestedEvent.avgBitrate);
                        toMapWithSize.put("segment_start_ms", httpTransferRequestedEvent.segmentStartMs);
                        toMapWithSize.put("is_skip_ahead_chunk", httpTransferRequestedEvent.isSkipAheadChunk);
                        toMapWithSize.put("in_rewound_state", httpTransferRequestedEvent.inRewoundState);
                        toMapWithSize.put("num_segments_to_end_of_manifest", httpTransferRequestedEvent.numSegmentsToEndOfManifest);
                        String exceptionMessage = httpTransferRequestedEvent.exceptionMessage;
                        if (exceptionMessage != null) {
                            toMapWithSize.put("exception", exceptionMessage.replace(',', ';'));
                        }
                        toMapWithSize.put("upstream_ttfb", httpTransferRequestedEvent.upstreamTTFB);
                        toMapWithSize.put("manifest_first_segment_start", httpTransferRequestedEvent.manifestFirstSegmentStartTs);
                        toMapWithSize.put("manifest_last_segment_end", httpTransferRequestedEvent.manifestLastSegmentEndTs);
                        toMapWithSize.put("manifest_num_segments", httpTransferRequestedEvent.manifestNumSegments);
                        toMapWithSize.put("buffer_duration_at_data_spec_creation", httpTransferRequestedEvent.bufferedDurationMsAtDataSpecCreation);
                        toMapWithSize.put("data_spec_creation_time_ms", httpTransferRequestedEvent.dataSpecCreationTimeMs);
                        toMapWithSize.put("chunked_transfer", httpTransferRequestedEvent.isChunkedTransfer);
                        toMapWithSize.put("predicted_url", httpTransferRequestedEvent.isPredictedURL);
                        toMapWithSize.put("expected_pred_num", httpTransferRequestedEvent.expectedPredictedNumber);
                        toMapWithSize.put("pred_num_map", httpTransferRequestedEvent.predictedNumberMapping);
                        toMapWithSize.put("format_codec", httpTransferRequestedEvent.codec);
                        toMapWithSize.put("cdn_time", httpTransferRequestedEvent.cdnResponseTime);
                        toMapWithSize.put("content_type", httpTransferRequestedEvent.contentType);
                        toMapWithSize.put("latest_segment_id", httpTransferRequestedEvent.latestSegmentId);
                        toMapWithSize.put("confidence_based_bitrate_estimate", httpTransferRequestedEvent.confidenceBasedBitrateEstimate);
                        toMapWithSize.put("confidence_pct_for_bitrate_estimate", httpTransferRequestedEvent.confidencePctForBitrateEstimate);
                        toMapWithSize.put("minimum_load_position_ms", httpTransferRequestedEvent.minimumLoadPositionMs);
                        toMapWithSize.put("one_req_wave", httpTransferRequestedEvent.oneReqWave);
                        toMapWithSize.put("one_res_wave", httpTransferRequestedEvent.oneResWave);
                        toMapWithSize.put("one_observed", httpTransferRequestedEvent.oneObserved);
                        toMapWithSize.put("one_variant", httpTransferRequestedEvent.oneVariant);
                        toMapWithSize.put("player_type", httpTransferRequestedEvent.playerType);
                        toMapWithSize.put("position_in_unit", httpTransferRequestedEvent.positionInUnit);
                        String vpSessionId = httpTransferRequestedEvent.vpSessionId;
                        if (vpSessionId != null) {
                            toMapWithSize.put("vp_session_id", vpSessionId);
                        }
                        break;
                    }
                    // Prefetch issue map: only the id, the follow-up flag and the stream type as
                    // the event holds it, not converted through StreamType.fromValue as in the
                    // transfer maps.
                    case 35: {
                        PrefetchTaskDataFetchIssuedEvent prefetchTaskDataFetchIssuedEvent = (PrefetchTaskDataFetchIssuedEvent) serviceEvent;
                        toMapWithSize = Helpers.newMap();
                        toMapWithSize.put("video_id", prefetchTaskDataFetchIssuedEvent.mVideoId);
                        toMapWithSize.put("is_followup_prefetch", prefetchTaskDataFetchIssuedEvent.mIsFollowupPrefetch);
                        toMapWithSize.put("stream_type", prefetchTaskDataFetchIssuedEvent.mStreamType);
                        break;
                    }
                    // Prefetch completion map: the totals and the calculation origin are stored as
                    // text through String.valueOf, so a value of 0 is stored as "0" rather than
                    // left out.
                    case 36: {
                        PrefetchTaskDataFetchCompletedEvent prefetchTaskDataFetchCompletedEvent = (PrefetchTaskDataFetchCompletedEvent) serviceEvent;
                        toMapWithSize = Helpers.newMap();
                        toMapWithSize.put("video_id", prefetchTaskDataFetchCompletedEvent.mVideoId);
                        toMapWithSize.put("is_followup_prefetch", prefetchTaskDataFetchCompletedEvent.mIsFollowupPrefetch);
                        toMapWithSize.put("stream_type", prefetchTaskDataFetchCompletedEvent.mStreamType);
                        toMapWithSize.put("total_bytes_prefetched", String.valueOf(prefetchTaskDataFetchCompletedEvent.mTotalBytesPrefetched));
                        toMapWithSize.put("network_bytes_prefetched", String.valueOf(prefetchTaskDataFetchCompletedEvent.mNetworkBytesPrefetched));
                        toMapWithSize.put("duration_prefetched_ms", String.valueOf(prefetchTaskDataFetchCompletedEvent.mDurationPrefetchedMs));
                        toMapWithSize.put("bytes_calculation_origin", String.valueOf(prefetchTaskDataFetchCompletedEvent.mBytesCalculationOrigin));
                        break;
                    }
                    // Cache-check start map: the stream type is stored by name, and startPos goes
                    // under video_absolute_position_ms without the non-negative check that the
                    // completed-transfer map applies.
                    case 37: {
                        FirstDataSegmentCacheCheckStartEvent cacheCheckStartEvent = (FirstDataSegmentCacheCheckStartEvent) serviceEvent;
                        toMapWithSize = Helpers.newMap();
                        toMapWithSize.put("video_id", cacheCheckStartEvent.videoId);
                        toMapWithSize.put("player_id", cacheCheckStartEvent.playerId);
                        toMapWithSize.put("stream_type", StreamType.fromValue(cacheCheckStartEvent.streamType).name);
                        toMapWithSize.put("video_absolute_position_ms", cacheCheckStartEvent.startPos);
                        toMapWithSize.put("req_length", cacheCheckStartEvent.requestLength);
                        break;
                    }
                    // Cache-check end map: adds the cache type name and the bytes read to the
                    // start-event keys.
                    case 38: {
                        FirstDataSegmentCacheCheckEndEvent cacheCheckEndEvent = (FirstDataSegmentCacheCheckEndEvent) serviceEvent;
                        toMapWithSize = Helpers.newMap();
                        toMapWithSize.put("video_id", cacheCheckEndEvent.videoId);
                        toMapWithSize.put("player_id", cacheCheckEndEvent.playerId);
                        toMapWithSize.put("stream_type", StreamType.fromValue(cacheCheckEndEvent.streamType).name);
                        toMapWithSize.put("cache_type", cacheCheckEndEvent.cacheType.mName);
                        toMapWithSize.put("video_absolute_position_ms", cacheCheckEndEvent.startPos);
                        toMapWithSize.put("req_length", cacheCheckEndEvent.requestLength);
                        toMapWithSize.put("bytes_length", cacheCheckEndEvent.readByteLength);
                        break;
                    }
                    case 39:
                        throw Helpers.missingArgument("mRequest");
                    case 40:
                        throw Helpers.missingArgument("mRequest");
                    // Annotated map, reached only without an eventListener, for the same reason as
                    // the error map. Annotations are included only when non-null and non-empty, so
                    // an empty map leaves the key out.
                    case 41: {
                        AnnotatedServiceEvent annotatedServiceEvent = (AnnotatedServiceEvent) serviceEvent;
                        toMapWithSize = Helpers.newMap();
                        toMapWithSize.put("video_id", annotatedServiceEvent.videoId);
                        toMapWithSize.put("event_domain", annotatedServiceEvent.eventDomain);
                        toMapWithSize.put("debug_reason", annotatedServiceEvent.eventDetails);
                        Map<String, String> annotations = annotatedServiceEvent.annotations;
                        if (annotations != null && !annotations.isEmpty()) {
                            toMapWithSize.put("annotations", annotatedServiceEvent.annotations);
                        }
                        break;
                    }
                    // Types that passed the gate without a case of their own get an empty map, so
                    // a player_warning from such a type is logged with no fields.
                    default:
                        toMapWithSize = Helpers.newMap();
                        break;
                }
                // Routes by name: player_warning goes straight to the sink with its map, and the
                // two completed-transfer names continue to the batch path. Every other name
                // returns here after its map has been built.
                switch (str) {
                    case "player_warning":
                        analyticsLogger.sink.log(str, toMapWithSize);
                        return;
                    case "vod_vps_http_transfer":
                    case "vps_http_transfer":
                        break;
                    default:
                        return;
                }
                // The batch is created on the first completed-transfer event that reaches this
                // point and stays on the logger for later calls.
                if (analyticsLogger.batch == null) {
                    analyticsLogger.batch = new EventBatch(0);
                }
                // A transfer map whose video_id is null emits nothing, not even the common
                // annotations, because this check comes before the marker and the first emit.
                Object obj9 = toMapWithSize.get("video_id");
                if (obj9 != null) {
                    // Marker 68229102 brackets the two emits below and is ended with status 2
                    // after the second one returns.
                    Markers.get().markerStart(68229102);
                    // Common annotations for the logger's sessionKey go out as a separate emit
                    // before the per-transfer data.
                    AnalyticsLogger.emit(analyticsLogger, analyticsLogger.annotationProvider.getCommonAnnotations(analyticsLogger.sessionKey));
                    // video_id is turned into text with String.valueOf before it is copied.
                    String valueOf = String.valueOf(obj9);
                    AbstractMap eventData = Helpers.newMap();
                    // time_ms is the wall-clock time in milliseconds when this record is built,
                    // stored as text.
                    long currentTimeMillis = System.currentTimeMillis();
                    if (Long.valueOf(currentTimeMillis) != null) {
                        eventData.put("time_ms", Long.toString(currentTimeMillis));
                    }
                    eventData.put("video_id", valueOf);
                    // Copies the completed-transfer fields by key; a key carries a value only if
                    // the ordinal 4 branch put one under that exact name. For example,
                    // transfer_start and transfer_end are copied here, but their *_duration_ms
                    // twins are not.
                    Strings.copyEntry("player_id", toMapWithSize, eventData);
                    Strings.copyEntry("vp_session_id", toMapWithSize, eventData);
                    Strings.copyEntry("request_queue_time_ms", toMapWithSize, eventData);
                    Strings.copyEntry("transfer_start", toMapWithSize, eventData);
                    Strings.copyEntry("transfer_end", toMapWithSize, eventData);
                    Strings.copyEntry("buffer_duration_ms", toMapWithSize, eventData);
                    Strings.copyEntry("transfer_bytes", toMapWithSize, eventData);
                    Strings.copyEntry("req_length", toMapWithSize, eventData);
                    Strings.copyEntry("is_prefetch", toMapWithSize, eventData);
                    Strings.copyEntry("prefetch_source", toMapWithSize, eventData);
                    Strings.copyEntry("stream_type", toMapWithSize, eventData);
                    Strings.copyEntry("seq", toMapWithSize, eventData);
                    Strings.copyEntry("start_bandwidth", toMapWithSize, eventData);
                    Strings.copyEntry("start_video_ttfb", toMapWithSize, eventData);
                    Strings.copyEntry("is_cached", toMapWithSize, eventData);
                    Strings.copyEntry("bitrate", toMapWithSize, eventData);
                    Strings.copyEntry("segment_start_ms", toMapWithSize, eventData);
                    Strings.copyEntry("is_skip_ahead_chunk", toMapWithSize, eventData);
                    Strings.copyEntry("in_rewound_state", toMapWithSize, eventData);
                    Strings.copyEntry("num_segments_to_end_of_manifest", toMapWithSize, eventData);
                    Strings.copyEntry("segment_duration_ms", toMapWithSize, eventData);
                    Strings.copyEntry("data_source_factory", toMapWithSize, eventData);
                    Strings.copyEntry("cache_type", toMapWithSize, eventData);
                    Strings.copyEntry("url", toMapWithSize, eventData);
                    Strings.copyEntry("error", toMapWithSize, eventData);
                    Strings.copyEntry("first_time_play", toMapWithSize, eventData);
                    Strings.copyEntry("is_in_warmup", toMapWithSize, eventData);
                    Strings.copyEntry("is_preload", toMapWithSize, eventData);
                    Strings.copyEntry("play_origin", toMapWithSize, eventData);
                    Strings.copyEntry("offset", toMapWithSize, eventData);
                    Strings.copyEntry("uses_proxy", toMapWithSize, eventData);
                    Strings.copyEntry("connection_quality", toMapWithSize, eventData);
                    Strings.copyEntry("network_priority", toMapWithSize, eventData);
                    Strings.copyEntry("is_lowest_bitrate", toMapWithSize, eventData);
                    Strings.copyEntry("is_spherical", toMapWithSize, eventData);
                    Strings.copyEntry("is_sponsored", toMapWithSize, eventData);
                    // These two entries are always added, and String.valueOf writes the text
                    // "null" for an absent source value instead of leaving the key out.
                    eventData.put("liger_vp_bw", String.valueOf(toMapWithSize.get("video_process_bandwidth")));
                    eventData.put("liger_main_bw", String.valueOf(toMapWithSize.get("main_process_bandwidth")));
                    Strings.copyEntry("upstream_ttfb", toMapWithSize, eventData);
                    Strings.copyEntry("is_templated_manifest", toMapWithSize, eventData);
                    Strings.copyEntry("is_fbms", toMapWithSize, eventData);
                    Strings.copyEntry("is_manifest_dynamic", toMapWithSize, eventData);
                    Strings.copyEntry("is_fb_predictive_dash", toMapWithSize, eventData);
                    Strings.copyEntry("manifest_first_segment_start", toMapWithSize, eventData);
                    Strings.copyEntry("manifest_last_segment_end", toMapWithSize, eventData);
                    Strings.copyEntry("manifest_num_segments", toMapWithSize, eventData);
                    Strings.copyEntry("cancelled", toMapWithSize, eventData);
                    Strings.copyEntry("buffer_duration_at_data_spec_creation", toMapWithSize, eventData);
                    Strings.copyEntry("data_spec_creation_time_ms", toMapWithSize, eventData);
                    Strings.copyEntry("is_live", toMapWithSize, eventData);
                    Strings.copyEntry("chunked_transfer", toMapWithSize, eventData);
                    Strings.copyEntry("predicted_url", toMapWithSize, eventData);
                    Strings.copyEntry("expected_pred_num", toMapWithSize, eventData);
                    Strings.copyEntry("pred_num_map", toMapWithSize, eventData);
                    Strings.copyEntry("confidence_based_bitrate_estimate", toMapWithSize, eventData);
                    Strings.copyEntry("confidence_pct_for_bitrate_estimate", toMapWithSize, eventData);
                    Strings.copyEntry("minimum_load_position_ms", toMapWithSize, eventData);
                    // exception is one of the keys the source map can lack, because the transfer
                    // branch puts it only when the message is non-null.
                    Values.copyOptionalEntry("exception", toMapWithSize, eventData);
                    Values.copyOptionalEntry("quality_label", toMapWithSize, eventData);
                    Values.copyOptionalEntry("tigon_session_id", toMapWithSize, eventData);
                    Values.copyOptionalEntry("tigon_transaction_id", toMapWithSize, eventData);
                    Values.copyOptionalEntry("app_net_session_id", toMapWithSize, eventData);
                    Values.copyOptionalEntry("play_sub_origin", toMapWithSize, eventData);
                    Values.copyOptionalEntry("edge_hit", toMapWithSize, eventData);
                    Values.copyOptionalEntry("origin_hit", toMapWithSize, eventData);
                    Values.copyOptionalEntry("format_codec", toMapWithSize, eventData);
                    Strings.copyEntry("cdn_time", toMapWithSize, eventData);
                    Strings.copyEntry("content_type", toMapWithSize, eventData);
                    Strings.copyEntry("latest_segment_id", toMapWithSize, eventData);
                    Values.copyOptionalEntry("one_req_wave", toMapWithSize, eventData);
                    Values.copyOptionalEntry("one_res_wave", toMapWithSize, eventData);
                    Values.copyOptionalEntry("one_observed", toMapWithSize, eventData);
                    Values.copyOptionalEntry("one_variant", toMapWithSize, eventData);
                    Values.copyOptionalEntry("x-fb-psid", toMapWithSize, eventData);
                    Values.copyOptionalEntry("x-fb-product-log", toMapWithSize, eventData);
                    // The position and the content length are converted with toString only when
                    // present, so an absent position leaves the key out.
                    Object obj10 = toMapWithSize.get("video_absolute_position_ms");
                    if (obj10 != null) {
                        eventData.put("video_absolute_position_ms", obj10.toString());
                    }
                    // vp_session_id is put again here, directly from the map and only when the key
                    // exists, so its value is whatever the transfer branch stored.
                    if (toMapWithSize.containsKey("vp_session_id")) {
                        eventData.put("vp_session_id", toMapWithSize.get("vp_session_id"));
                    }
                    Object obj11 = toMapWithSize.get("content_length");
                    if (obj11 != null) {
                        eventData.put("content_length", obj11.toString());
                    }
                    // request_type is always put, holding the enum name that the transfer branch
                    // stored.
                    eventData.put("request_type", toMapWithSize.get("request_type"));
                    Strings.copyEntry("is_offline_cached", toMapWithSize, eventData);
                    // track_type is written as text only when the map holds a non-null value.
                    Object trackType = toMapWithSize.get("track_type");
                    if (trackType != null) {
                        eventData.put("track_type", trackType.toString());
                    }
                    // Emits the per-transfer record, after which the marker is closed.
                    AnalyticsLogger.emit(analyticsLogger, eventData);
                    Markers.get().markerEnd(68229102, (short) 2);
                    return;
                }
            }
            // Reached for types outside the analytics gate and for completed transfers without a
            // video_id; neither case logs anything.
            return;
        }
        // Reached only when no ListenerState was installed; the forwarding stage above may already
        // have run for this event.
        DebugLog.warn("ServiceEventCallbackImpl", "skipping log because listener is null", Markers.noArgs());
    }

    /**
     * Handles one error. ErrorServiceEvent.logError always runs first, whether or not jErrorLogger
     * is set. The rest compares str2 with code names and searches str3 as message text to decide
     * whether jErrorLogger's sink also receives the three arguments.
     */
    @Override
    public void errorCallback(String str, String str2, String str3) {
        ErrorServiceEvent.logError(this, this.mSessionId, str, str2, str3);
        if (this.jErrorLogger != null) {
            // obj marks an error that must be reported. It starts set and stays set only for the
            // three DAV1D codes or a message containing "invalid native window size".
            Object obj = 1;
            // The three DAV1D codes bypass every filter below and go straight to the sink, even
            // when reportErrorsToLegacyErrorReporter is false or the message matches an ignored
            // substring.
            if (!("DAV1D_FRAME_DROP_LOCK_WAIT".equals(str2) || "DAV1D_FRAME_DROP_INTERVAL".equals(str2) || "DAV1D_INVALID_BUFFER_FORMAT".equals(str2))) {
                // A null or empty message, or one without the window-size text, clears the
                // must-report mark.
                if (TextUtils.isEmpty(str3) || !str3.contains("invalid native window size")) {
                    obj = null;
                }
                if (str3 == null) {
                    obj = null;
                }
                // Colon-separated substrings; a matching error message is not reported
                if (!(TextUtils.isEmpty(str3) || this.ignoredErrorSubstrings == null || TextUtils.isEmpty(this.ignoredErrorSubstrings))) {
                    // Example: with "timeout: codec busy" the pieces are "timeout" and " codec
                    // busy", each trimmed before matching, so a message containing "codec busy"
                    // returns here without reaching the sink. Empty pieces, such as the middle one
                    // from "a::b", are skipped.
                    for (String trim : this.ignoredErrorSubstrings.split(":")) {
                        if (trim != null && !trim.trim().isEmpty() && str3.contains(trim.trim())) {
                            return;
                        }
                    }
                }
                // Ignored messages have already returned, so a window-size message that is not
                // ignored is always reported, while any other message needs
                // reportErrorsToLegacyErrorReporter.
                if (obj == null) {
                    if (!this.reportErrorsToLegacyErrorReporter) {
                        return;
                    }
                }
            }
            // The sink receives the same three arguments errorCallback was given, in the same
            // order.
            this.jErrorLogger.sink.onError(str, str2, str3);
        }
    }
}
