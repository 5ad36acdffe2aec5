package com.lorletix.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.session.MediaSession;
import android.os.Environment;
import app.support.ConfigDefaults;
import app.support.ReactRuntimeHolder;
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
import com.lorletix.react.Runtimes;
import com.lorletix.react.Settled;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/** J18: the video services the JS side calls, made by the app's package. */
@RunWith(RobolectricTestRunner.class)
public class VideoServicesTest {
    private static final String URL = "https://media.example.invalid/clip.mp4";

    @Before
    public void setUp() {
        Runtimes.ofCurrentApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    private static NativeModule module(String name) {
        return ReactRuntimeHolder.instance.getHost().getNativeModule(name);
    }

    private static ReadableMap map(String json) throws Exception {
        return (ReadableMap) Arguments.fromJson(json);
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ReactContext.JSCall call : ReactRuntimeHolder.instance.getHost().getCurrentReactContext().getJSCalls()) {
            events.add(call.args.get(0) + " " + call.args.get(1));
        }
        return events;
    }

    @Test
    public void theVideoSdkPlaysAFlatVideoTakesItsParamsAndFollowsTheHostLifecycle() throws Exception {
        ActivityController<ReactActivity> host = Robolectric.buildActivity(ReactActivity.class).setup();
        VideoSDKModule sdk = (VideoSDKModule) module("VideoSDKModule");
        sdk.play(map("{\"startPosition\": 2000, \"video\": {\"videoUrl\": \"" + URL + "\", \"mediaType\": \"VIDEO\","
                + " \"sourceName\": \"feed\", \"stereoMode\": \"3DLR\"}}"));
        ShadowLooper.idleMainLooper();
        VideoPlayer2 player = sdk.getPlayer();
        assertEquals(ConfigDefaults.PLAYING, player.options.securityLevel);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.player).getState());
        assertTrue(player.player.getCurrentPosition() >= 2000);

        sdk.setParams(map("{\"volume\": 0.25}"));
        assertEquals(0.25f, shadowOf(player.player).getLeftVolume(), 0f);
        sdk.skip(false, 10_000);
        ShadowLooper.idleMainLooper();
        assertTrue(player.player.getCurrentPosition() < 500);

        host.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player.player).getState());
        host.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.player).getState());
        sdk.play(map("{\"video\": {\"videoUrl\": \"" + URL + "\", \"mediaType\": \"VIDEO\", \"sourceName\": \"feed\"}}"));
        assertEquals(sdk.getPlayer(), player);
        host.pause().stop().destroy();
        assertNull(player.player);
    }

    @Test
    public void immersiveMediaIsLeftToTheFallbackWithItsParamsPendingAndBadOptionsAreRefused() throws Exception {
        VideoSDKModule sdk = (VideoSDKModule) module("VideoSDKModule");
        sdk.play(map("{\"projectionType\": \"ROTATED_CUBEMAP\", \"muted\": true, \"video\": {\"videoUrl\": \""
                + URL + "\", \"mediaType\": \"VIDEO\", \"sourceName\": \"feed\"}}"));
        ShadowLooper.idleMainLooper();
        assertEquals("Unsupported projection", sdk.getPlayer().options.error);
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(sdk.getPlayer().player).getState());
        sdk.setParams(map("{\"volume\": 0.5}"));
        assertEquals("{volume=0.5}", sdk.getPendingParams().toHashMap().toString());

        assertThrows(IllegalArgumentException.class, () -> sdk.play(map("{\"fit\": \"stretch\"}")));
        assertThrows(IllegalArgumentException.class, () -> sdk.play(map("{\"projectionType\": \"FISHEYE\"}")));
    }

    @Test
    public void theMediaSessionFollowsThePlaybackStateAndPassesTransportControlsToJs() throws Exception {
        HMPMediaSessionModule session = (HMPMediaSessionModule) module("HMPMediaSessionModule");
        MediaSession media = session.mMediaSession;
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
        Method play = stub.getClass().getMethod("onPlay", String.class, int.class, int.class);
        Method seek = stub.getClass().getMethod("onSeekTo", String.class, int.class, int.class, long.class);
        play.invoke(stub, "com.example.remote", 1, 1000);
        seek.invoke(stub, "com.example.remote", 1, 1000, 42_000L);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("HMPMediaSessionModule_onPlay null", "HMPMediaSessionModule_onSeekTo {\"positionMs\":42000}"),
                events());

        session.invalidate();
        assertNull(HMPMediaSessionModule.activeController);
        assertNull(session.mMediaSession);
    }

    @Test
    public void drmStatusIsNoneWithoutWidevine() {
        Settled status = new Settled();
        ((HMPDrmCapabilityModule) module("HMPDrmCapabilityModule")).getWidevineStatus(status.promise);
        assertEquals("{securityLevel=NONE, isKeyboxProvisioned=false}",
                ((ReadableMap) status.resolved.get(0)).toHashMap().toString());
    }

    @Test
    public void livingRoomAppReportsFreeSpaceBeyondTheIntRange() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 1_500_000, 1_000_000);
        LivingRoomAppModule app = (LivingRoomAppModule) module("LivingRoomAppModule");
        Settled space = new Settled();
        app.getAvailableStorageSpace(space.promise);
        assertEquals(4_096_000_000d, (double) space.resolved.get(0), 0);
    }
}
