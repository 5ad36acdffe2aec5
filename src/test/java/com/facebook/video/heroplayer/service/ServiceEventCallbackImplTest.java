/*
 * Feeds hand-built native transfer events, service events and errors into ServiceEventCallbackImpl
 * and checks what it passes on. The listener records each callback as a string in heard, which the
 * tests compare. transfer builds a transfer event for video v1 with cache type CACHED, a given
 * stream type, segment timing and prefetch flag. Two constructors are used. With a listener and a
 * video id, callbacks reach the listener. With only a listener state, transfers go into the
 * analytics logger's batch and warnings into its log callback.
 */
package com.facebook.video.heroplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import X.AnalyticsLogger;
import X.CacheType;
import X.ErrorLogger;
import X.EventListener;
import X.EventType;
import X.ListenerState;
import X.ServiceEvent;
import X.VpsHttpTransferEvent;
import X.VpsHttpTransferStartEvent;
import app.support.CameraMotionSink;
import app.support.CommonAnnotationsProvider;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceEventCallbackImplTest {
    private final List<String> heard = new ArrayList<>();
    private final EventListener listener = new EventListener() {
        @Override public void onErrorEvent(String domain, String code, String details) { heard.add("error " + domain + "/" + code + "/" + details); }
        @Override public void onAnnotatedEvent(String domain, Map<String, String> annotations) { heard.add("annotated " + domain); }
        // Records the cache type's mName, e.g. "cached" or "not_cached".
        @Override public void onFirstSegmentCached(CacheType cacheType) { heard.add("first " + cacheType.mName); }
    };

    private static VpsHttpTransferEvent transfer(int streamType, long startMs, long durationMs, boolean prefetch) {
        VpsHttpTransferEvent event = new VpsHttpTransferEvent();
        event.streamType = streamType;
        event.segmentStartMs = startMs;
        event.segmentDurationMs = durationMs;
        event.isPrefetch = prefetch;
        event.cacheType = CacheType.CACHED;
        event.videoId = "v1";
        return event;
    }

    @Test
    public void onlyAPlayedFirstSegmentOfVideoCountsAsFirstSegmentCached() {
        // The video id v1 matches the videoId that transfer sets.
        ServiceEventCallbackImpl callback = new ServiceEventCallbackImpl(new CameraMotionSink(), listener, "v1", new AtomicReference<>());
        // Of the six events below, only this first transfer and the closing start event produce a
        // callback. The one starting at 2000, the prefetch one, and those with stream types 2 and
        // 3 are skipped. The start event comes through as not_cached even though transfer sets
        // CACHED.
        callback.eventCallback(transfer(1, 0, 2000, false));
        callback.eventCallback(transfer(3, 0, 0, false));
        callback.eventCallback(transfer(1, 2000, 2000, false));
        callback.eventCallback(transfer(1, 0, 2000, true));
        callback.eventCallback(transfer(2, 0, 2000, false));
        VpsHttpTransferStartEvent start = new VpsHttpTransferStartEvent();
        start.streamType = 4;
        start.segmentDurationMs = 1000;
        callback.eventCallback(start);
        assertEquals(List.of("first cached", "first not_cached"), heard);
    }

    @Test
    public void nativeErrorsReachTheListenerAndOnlyReportableOnesTheErrorLogger() {
        List<String> reported = new ArrayList<>();
        ServiceEventCallbackImpl callback = new ServiceEventCallbackImpl(new CameraMotionSink(), listener, "v1", new AtomicReference<>());
        // The lambda records the second and third arguments. With them, each report reads as the
        // error code, a colon, then the error text.
        callback.jErrorLogger = new ErrorLogger((message, detail, source) -> reported.add(detail + ": " + source));
        // The string is used as more than one substring: the fourth error contains only "surface
        // lost" and still goes unreported.
        callback.ignoredErrorSubstrings = "surface lost: timeout";

        // This error and the frame-drop code are reported. The first buffer underrun is not, and
        // the fourth error matches an ignored substring.
        callback.errorCallback("decoder", "DECODE", "invalid native window size 0x0");
        callback.errorCallback("decoder", "DECODE", "buffer underrun");
        callback.errorCallback("decoder", "DAV1D_FRAME_DROP_INTERVAL", "late");
        callback.errorCallback("decoder", "DECODE", "invalid native window size after surface lost");
        callback.reportErrorsToLegacyErrorReporter = true;
        // With reportErrorsToLegacyErrorReporter on, the same buffer underrun that was skipped
        // before now reaches the logger.
        callback.errorCallback("decoder", "DECODE", "buffer underrun");

        assertEquals(List.of("DECODE: invalid native window size 0x0", "DAV1D_FRAME_DROP_INTERVAL: late", "DECODE: buffer underrun"), reported);
        // The listener hears all five errors, whether reported or not.
        assertEquals(5, heard.size());
        assertEquals("error decoder/DECODE/invalid native window size 0x0", heard.get(0));
    }

    @Test
    public void withAListenerStateTransfersAreBatchedAndWarningsLogged() {
        List<String> logged = new ArrayList<>();
        CommonAnnotationsProvider annotations = new CommonAnnotationsProvider() {
            @Override public void addCommonAnnotations(long sessionId, Map<String, String> values) {}
            @Override public Map<String, String> getCommonAnnotations(long sessionId) { return Map.of("session", String.valueOf(sessionId)); }
        };
        // Session id 7 passes through the annotations provider into the first batch entry.
        ListenerState state = new ListenerState(new AnalyticsLogger((name, values) -> logged.add(name), annotations, 7L));
        ServiceEventCallbackImpl callback = new ServiceEventCallbackImpl(new AtomicReference<>(state));

        callback.eventCallback(transfer(1, 0, 2000, false));
        // Entry 0 holds the common annotations, and entry 1 holds the transfer's fields as
        // strings.
        List<Map<String, ?>> batch = state.logger.batch.events;
        assertEquals(Map.of("session", "7"), batch.get(0));
        assertEquals("v1", batch.get(1).get("video_id"));
        assertEquals("true", batch.get(1).get("is_cached"));
        assertEquals("cached", batch.get(1).get("cache_type"));

        callback.eventCallback(new ServiceEvent(EventType.PLAYER_WARNING));
        // The warning reaches the logger's log callback by name, not through the batch.
        assertEquals(List.of("player_warning"), logged);

        state.pendingVideoId = "v2";
        // Once the state holds a pending video id, a PLAYER_STATE event throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> callback.eventCallback(new ServiceEvent(EventType.PLAYER_STATE)));
        // No listener was given to this callback, so heard stays empty throughout.
        assertTrue(heard.isEmpty());
    }
}
