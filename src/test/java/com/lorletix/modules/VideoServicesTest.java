/*
 * Drives the app's video, media session, DRM and storage modules as JavaScript would, fetching
 * each from the shared React runtime by its JS name and then checking the player engine, the
 * system media session, promise results and the JS events the modules emit. Each test first
 * rebinds the runtime to the application Robolectric built for it, then writes a local clip whose
 * one-minute duration comes from decoder metadata registered for the media data source. Loopers
 * are run by hand, so every assertion that depends on posted work follows a settle or idle call.
 */
package com.lorletix.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.media.session.MediaSession;
import android.os.Environment;
import android.os.StatFs;
import app.support.ConfigDefaults;
import app.support.ReactRuntimeHolder;
import app.support.TrackGroups;
import app.support.VideoPlayer2;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.video.VideoSDKModule;
import com.lorletix.modules.HMPDrmCapability.HMPDrmCapabilityModule;
import com.lorletix.modules.HMPMediaSession.HMPMediaSessionModule;
import com.lorletix.modules.LivingRoomApp.LivingRoomAppModule;
import com.lorletix.react.ReactActivity;
import com.lorletix.react.Loopers;
import com.lorletix.react.Runtimes;
import com.lorletix.react.Settled;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** The video services the JS side calls, made by the app's package. */
@RunWith(RobolectricTestRunner.class)
public class VideoServicesTest {
    /**
     * File URI of the clip written in setUp, passed as videoUrl in every play request.
     */
    private String url;

    @Before
    public void setUp() throws Exception {
        Runtimes.ofCurrentApplication();
        // Only the file's existence matters; the duration asserted later comes from the metadata
        // registered below, not from these bytes.
        java.io.File clip = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[50_000]);
        url = android.net.Uri.fromFile(clip).toString();
        // The device's decoder reads a one-minute clip from it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("MediaDataSource"),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
    }

    private static NativeModule module(String name) {
        return ReactRuntimeHolder.instance.getHost().getNativeModule(name);
    }

    private static ReadableMap map(String json) throws Exception {
        return (ReadableMap) Arguments.fromJson(json);
    }

    /**
     * Flattens every JS call recorded on the current React context into its first two arguments
     * joined by a space, so a session play arrives as "HMPMediaSessionModule_onPlay null".
     */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ReactContext.JSCall call : ReactRuntimeHolder.instance.getHost().getCurrentReactContext().getJSCalls()) {
            events.add(call.args.get(0) + " " + call.args.get(1));
        }
        return events;
    }

    @Test
    public void theVideoSdkPlaysAFlatVideoTakesItsParamsReportsItsStatusAndFollowsTheHostLifecycle() throws Exception {
        ActivityController<ReactActivity> host = Robolectric.buildActivity(ReactActivity.class).setup();
        VideoSDKModule sdk = (VideoSDKModule) module("VideoSDKModule");
        // The request carries a start position and a stereo mode, and being a flat video it gets a
        // real engine, unlike the projection request in the next test.
        sdk.play(map("{\"startPosition\": 2000, \"video\": {\"videoUrl\": \"" + url + "\", \"mediaType\": \"VIDEO\","
                + " \"sourceName\": \"feed\", \"stereoMode\": \"3DLR\"}}"));
        // Play hands work to the player's own looper thread, so every looper is run before the
        // engine is inspected.
        Loopers.settle();
        VideoPlayer2 player = sdk.getPlayer();
        TrackGroups engine = player.player.playerWrapper;
        assertEquals(ConfigDefaults.PLAYING, player.options.securityLevel);
        assertTrue(engine.isPlaying());
        assertEquals(2000, engine.getCurrentPosition());
        // Advancing the main clock 1000 ms from the 2000 ms start leaves the last two status
        // events at positions 2500 and 3000, each carrying the 60000 ms duration from the
        // registered metadata.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        List<String> status = events();
        assertTrue(status.get(status.size() - 2), status.get(status.size() - 2).matches(
                "VideoSDKModule_onVideoStatusEvent \\{.*\"duration\":60000.*\"position\":2500.*\"state\":\"STATE_PLAYING\".*"));
        assertTrue(status.get(status.size() - 1).contains("\"position\":3000"));

        // On a live player setParams reaches the engine at once, with no looper run.
        sdk.setParams(map("{\"volume\": 0.25}"));
        assertEquals(0.25f, engine.getVolume(), 0f);
        // From about 3000 ms, a 10 000 ms skip with false is expected to land on 0 rather than a
        // negative position.
        sdk.skip(false, 10_000);
        assertEquals(0, engine.getCurrentPosition());

        // Pausing the host activity pauses the engine and moves securityLevel to PAUSED; resuming
        // starts playback again.
        host.pause();
        assertFalse(engine.isPlaying());
        assertEquals(ConfigDefaults.PAUSED, player.options.securityLevel);
        host.resume();
        assertTrue(engine.isPlaying());
        // A play request for the URL already loaded keeps the same player object instead of
        // building a new one.
        sdk.play(map("{\"video\": {\"videoUrl\": \"" + url + "\", \"mediaType\": \"VIDEO\", \"sourceName\": \"feed\"}}"));
        assertEquals(sdk.getPlayer(), player);
        // A video that can't be read is the status's error, with its message.
        sdk.play(map("{\"video\": {\"videoUrl\": \"" + url + ".gone\", \"mediaType\": \"VIDEO\", \"sourceName\": \"feed\"}}"));
        Loopers.settle();
        status = events();
        assertTrue(status.get(status.size() - 1), status.get(status.size() - 1).matches(
                ".*\"state\":\"STATE_ERROR\",\"error\":\"Playback error: .*clip.mp4.gone.*"));
        // Destroying the host drops the module's engine reference and releases it, so the engine
        // kept in a local is checked directly.
        host.pause().stop().destroy();
        assertNull(player.player);
        assertTrue(engine.released.get());
    }

    @Test
    public void immersiveMediaIsLeftToTheFallbackWithItsParamsPendingAndBadOptionsAreRefused() throws Exception {
        VideoSDKModule sdk = (VideoSDKModule) module("VideoSDKModule");
        sdk.play(map("{\"projectionType\": \"ROTATED_CUBEMAP\", \"muted\": true, \"video\": {\"videoUrl\": \""
                + url + "\", \"mediaType\": \"VIDEO\", \"sourceName\": \"feed\"}}"));
        // A projection the module can't render leaves the player without an engine and records the
        // reason in its options; params sent meanwhile are held as pending instead of applied.
        ShadowLooper.idleMainLooper();
        assertEquals("Unsupported projection", sdk.getPlayer().options.error);
        assertNull(sdk.getPlayer().player);
        sdk.setParams(map("{\"volume\": 0.5}"));
        assertEquals("{volume=0.5}", sdk.getPendingParams().toHashMap().toString());

        // Bad options are refused by play itself, before any player work: an unknown fit and an
        // unknown projection type each throw.
        assertThrows(IllegalArgumentException.class, () -> sdk.play(map("{\"fit\": \"stretch\"}")));
        assertThrows(IllegalArgumentException.class, () -> sdk.play(map("{\"projectionType\": \"FISHEYE\"}")));
    }

    @Test
    public void theMediaSessionFollowsThePlaybackStateAndPassesTransportControlsToJs() throws Exception {
        HMPMediaSessionModule session = (HMPMediaSessionModule) module("HMPMediaSessionModule");
        MediaSession media = session.mMediaSession;
        // The session stays inactive until a playback state is reported; Playing and Buffering
        // activate it and Stopped deactivates it.
        assertFalse(media.isActive());
        session.updateMetadata(map("{\"title\": \"Clip\", \"durationMs\": 1234.9}"));
        session.updatePlaybackState(map("{\"state\": \"Playing\", \"positionMs\": 5000}"));
        assertTrue(media.isActive());
        session.updatePlaybackState(map("{\"state\": \"Stopped\"}"));
        assertFalse(media.isActive());
        session.updatePlaybackState(map("{\"state\": \"Buffering\"}"));
        assertTrue(media.isActive());

        // The system's media session service calls the session as a remote controller does.
        java.lang.reflect.Field stubField = MediaSession.class.getDeclaredField("mCbStub");
        stubField.setAccessible(true);
        Object stub = stubField.get(media);
        // The stub's callbacks take the caller's package, pid and uid before the action's own
        // arguments, so the seek target of 42 000 ms comes last.
        Method play = stub.getClass().getMethod("onPlay", String.class, int.class, int.class);
        Method seek = stub.getClass().getMethod("onSeekTo", String.class, int.class, int.class, long.class);
        play.invoke(stub, "com.example.remote", 1, 1000);
        seek.invoke(stub, "com.example.remote", 1, 1000, 42_000L);
        // The callbacks are posted to the main looper; after idling, the list holds only these
        // two, so the state updates above emitted nothing to JS.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("HMPMediaSessionModule_onPlay null", "HMPMediaSessionModule_onSeekTo {\"positionMs\":42000}"),
                events());

        // Invalidating releases the session and clears the class-wide active controller as well.
        session.invalidate();
        assertNull(HMPMediaSessionModule.activeController);
        assertNull(session.mMediaSession);
    }

    @Test
    public void drmStatusIsTheHeadsetsWidevineLevel() {
        // The promise settles before the call returns, so its first resolved value is read
        // straight away.
        Settled status = new Settled();
        ((HMPDrmCapabilityModule) module("HMPDrmCapabilityModule")).getWidevineStatus(status.promise);
        // the headset's system id is no known keybox device's
        assertEquals("{securityLevel=L1, isKeyboxProvisioned=false}",
                ((ReadableMap) status.resolved.get(0)).toHashMap().toString());
    }

    @Test
    public void livingRoomAppReportsFreeSpaceBeyondTheIntRange() {
        LivingRoomAppModule app = (LivingRoomAppModule) module("LivingRoomAppModule");
        Settled space = new Settled();
        app.getAvailableStorageSpace(space.promise);
        // The headset's volume has some 128 GB free, far more than an int's bytes.
        long free = new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
        assertTrue(free > 100_000_000_000L);
        // The module resolves a double, as JS numbers are; doubles hold integers exactly up to
        // 2^53, so a count near 128 000 000 000 bytes compares with zero tolerance, where an int
        // would have overflowed past 2 147 483 647.
        assertEquals((double) free, (double) space.resolved.get(0), 0);
    }
}
