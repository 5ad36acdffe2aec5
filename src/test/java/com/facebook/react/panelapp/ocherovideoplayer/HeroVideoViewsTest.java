package com.facebook.react.panelapp.ocherovideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import app.support.HeroMediaControlsViewManagerFactory;
import app.support.HeroVideoContainerView;
import app.support.PlaybackController;
import app.support.PreloadCache;
import app.support.ReactRuntimeHolder;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.fabric.FabricUIManager;
import com.facebook.react.panelapp.ocherovideoplayer.controls.OCHeroMediaControlsContainerView;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.Event;
import com.lorletix.horizonmediaplayer.R;
import com.lorletix.react.Runtimes;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J28: the OCHeroVideoPlayer and OCHeroMediaControls views, made and driven as the JS side does. */
@RunWith(RobolectricTestRunner.class)
public class HeroVideoViewsTest {
    private static final String URI = "https://media.example.invalid/hero.mp4";
    private ReactHostImpl host;
    private FabricUIManager ui;
    private FrameLayout screen;

    @Before
    public void setUp() {
        Runtimes.ofCurrentApplication();
        host = ReactRuntimeHolder.instance.getHost();
        ui = host.getFabricUIManager();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URI), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
    }

    /** The managers as the package's view-manager factories make them. */
    private ViewManager heroManager(boolean sharedPlayers) {
        return new OCHeroVideoPlayerViewManager(host.getCurrentReactContext(), sharedPlayers);
    }

    private View create(ViewManager manager, int surface, int tag, String props) throws Exception {
        ThemedReactContext context = new ThemedReactContext(host.getCurrentReactContext(),
                host.getCurrentReactContext(), null, surface);
        return ui.createView(manager, context, tag, (ReadableMap) Arguments.fromJson(props), null);
    }

    private List<String> events(int tag) {
        List<String> names = new ArrayList<>();
        for (Event event : ui.mEventDispatcher.getDispatchedEvents()) {
            if (event.getViewTag() == tag) {
                names.add(event.getEventName() + " " + event.getEventData().toHashMap());
            }
        }
        return names;
    }

    private static MediaPlayer player(PlaybackController view) throws Exception {
        java.lang.reflect.Field field = PlaybackController.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(view);
    }

    private static ShadowMediaPlayer.State state(PlaybackController view) throws Exception {
        return shadowOf(player(view)).getState();
    }

    @Test
    public void aHeroPlayerPlaysItsSourceReportsToJsAndItsControlsDriveIt() throws Exception {
        HeroVideoContainerView video = (HeroVideoContainerView) create(heroManager(false), 1, 11,
                "{\"source\": {\"uri\": \"" + URI + "\", \"videoId\": \"v11\", \"startPositionMs\": 2000},"
                        + " \"autoPlay\": true, \"loop\": false, \"volume\": 0.5, \"playbackSpeed\": 3.0,"
                        + " \"stereoLayout\": \"left_right\", \"placeholderUri\": \"file:///sdcard/poster.png\"}");
        PlaybackController player = video.getVideoPlayer();
        assertSame(video, player.getParent());
        assertEquals(1, video.getStereoLayer().layout);
        screen.addView(video);
        ShadowLooper.idleMainLooper();

        assertEquals(ShadowMediaPlayer.State.STARTED, state(player));
        assertTrue(player(player).getCurrentPosition() - 2000 < 500);
        assertEquals(0.5f, shadowOf(player(player)).getLeftVolume(), 0f);
        assertEquals(2.0f, player.getSpeed(), 0f);
        assertEquals(List.of("topVideoStateChanged {state=Idle}", "topPlayerIDChanged {playerID=" + player.getId() + ".0}",
                "topVideoStateChanged {state=Preparing}", "topVideoStateChanged {state=Ready}",
                "topProgressChanged {currentPositionMs=0.0, durationMs=60000.0}", "topVideoStateChanged {state=Playing}",
                "topProgressChanged {currentPositionMs=2000.0, durationMs=60000.0}"), events(11).subList(0, 7));

        // JS commands: pause, seek, play with a reason, prefetch.
        ui.dispatchCommand(11, "pause", (ReadableArray) Arguments.fromJson("[]"));
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(player));
        ui.dispatchCommand(11, "seek", (ReadableArray) Arguments.fromJson("[30000]"));
        ShadowLooper.idleMainLooper();
        assertEquals(30000, player(player).getCurrentPosition());
        ui.dispatchCommand(11, "play", (ReadableArray) Arguments.fromJson("[\"loop_initiated\"]"));
        assertEquals(ShadowMediaPlayer.State.STARTED, state(player));
        assertEquals(Integer.valueOf(2), player.getPlayReason().get());
        ui.dispatchCommand(11, "prefetch", (ReadableArray) Arguments.fromJson("[]"));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        assertEquals(2000, PreloadCache.SHARED.entries.get("preload:v11").priority);

        // The controls bound to the player by the id it reported.
        OCHeroMediaControlsContainerView controls = (OCHeroMediaControlsContainerView) create(
                HeroMediaControlsViewManagerFactory.INSTANCE.invoke(null), 1, 13,
                "{\"playerID\": " + player.getId() + "}");
        screen.addView(controls);
        app.support.PlayerViews views = controls.getControlsHolder().getComponent();
        views.getPlayPauseButton().performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(player));
        assertEquals(View.VISIBLE, views.getPlaybackIcon().getVisibility());
        int paused = player(player).getCurrentPosition();
        views.getForwardButton().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(paused + 10000, player(player).getCurrentPosition());
        views.getVolumeButton().performClick();
        assertEquals(0f, shadowOf(player(player)).getLeftVolume(), 0f);
        assertEquals(R.drawable.oc_icon_volume_off_filled_24,
                shadowOf(views.getVolumeButton().getDrawableCenter()).getCreatedFromResId());
        views.getProgressBar().setProgress(views.getProgressBar().getMax() / 4);
        shadowOf(views.getProgressBar()).getOnSeekBarChangeListener().onStopTrackingTouch(views.getProgressBar());
        ShadowLooper.idleMainLooper();
        assertEquals(15000, player(player).getCurrentPosition());
        views.getPlayPauseButton().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("topClickPlayPauseButton {}", "topClickForwardButton {}", "topClickVolumeButton {}",
                "topClickProgressBar {}", "topClickPlayPauseButton {}"), events(13));
        assertEquals(View.GONE, views.getPlaybackIcon().getVisibility());
        assertEquals(R.drawable.oc_icon_pause_filled_24,
                shadowOf(views.getPlayPauseButton().getDrawableCenter()).getCreatedFromResId());

        // Without looping, the end of the clip ends playback.
        shadowOf(player(player)).invokeCompletionListener();
        List<String> videoEvents = events(11);
        assertEquals("topVideoStateChanged {state=Ended}", videoEvents.get(videoEvents.size() - 1));

        screen.removeView(video);
        ui.dropView(11);
        assertEquals(ShadowMediaPlayer.State.END, state(player));
    }

    private static String source(String key) {
        return "{\"source\": {\"uri\": \"" + URI + "\"}, \"autoPlay\": false, \"sharedVideoKey\": \"" + key + "\"}";
    }

    /** Containers of one shared key show one player: the top one has it, and only its props reach it. */
    @Test
    public void aSharedPlayerFollowsTheTopContainerOfItsKeyAndIsReleasedWithTheLast() throws Exception {
        ViewManager manager = heroManager(true);
        HeroVideoContainerView feed = (HeroVideoContainerView) create(manager, 1, 21, source("k"));
        screen.addView(feed);
        HeroVideoContainerView full = (HeroVideoContainerView) create(manager, 1, 23, source("k"));
        PlaybackController player = feed.getVideoPlayer();
        assertSame(player, full.getVideoPlayer());
        screen.addView(full);
        assertSame(full, player.getParent());
        assertTrue(events(23).contains("topPlayerIDChanged {playerID=" + player.getId() + ".0}"));

        // The container that gave the player away no longer sets it; the one showing it does.
        ui.synchronouslyUpdateViewOnUIThread(21, (ReadableMap) Arguments.fromJson("{\"volume\": 0.2}"));
        assertEquals(1f, player.getVolumeLevel(), 0f);
        ui.synchronouslyUpdateViewOnUIThread(23, (ReadableMap) Arguments.fromJson("{\"muted\": true}"));
        assertEquals(0f, player.getVolumeLevel(), 0f);

        // The top one leaves: the player goes back; dropping it keeps the player for the other.
        screen.removeView(full);
        ui.dropView(23);
        ShadowLooper.idleMainLooper();
        assertSame(feed, player.getParent());
        ui.synchronouslyUpdateViewOnUIThread(21, (ReadableMap) Arguments.fromJson("{\"volume\": 0.2}"));
        assertEquals(0.2f, player.getVolumeLevel(), 0f);
        assertEquals(ShadowMediaPlayer.State.PREPARED, state(player));

        // The last one of the key leaves: the player is released after the drop.
        screen.removeView(feed);
        ui.dropView(21);
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.END, state(player));
    }

    /** One player plays per surface; the host's pause and resume pause and restart the players. */
    @Test
    public void onePlayerPlaysPerSurfaceAndTheHostLifecyclePausesAndResumesThem() throws Exception {
        ViewManager manager = heroManager(false);
        String autoPlay = "{\"source\": {\"uri\": \"" + URI + "\"}}";
        PlaybackController first = ((HeroVideoContainerView) create(manager, 2, 31, autoPlay)).getVideoPlayer();
        ShadowLooper.idleMainLooper();
        PlaybackController second = ((HeroVideoContainerView) create(manager, 2, 33, autoPlay)).getVideoPlayer();
        PlaybackController other = ((HeroVideoContainerView) create(manager, 3, 35, autoPlay)).getVideoPlayer();
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(first));
        assertEquals(ShadowMediaPlayer.State.STARTED, state(second));
        assertEquals(ShadowMediaPlayer.State.STARTED, state(other));

        host.getCurrentReactContext().onHostPause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(second));
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(other));
        host.getCurrentReactContext().onHostResume(null);
        assertEquals(ShadowMediaPlayer.State.STARTED, state(second));
        assertEquals(ShadowMediaPlayer.State.STARTED, state(other));
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(first));

        // Stopping a surface drops its views and their players.
        ui.stopSurface(2);
        assertEquals(ShadowMediaPlayer.State.END, state(first));
        assertEquals(ShadowMediaPlayer.State.END, state(second));
        assertEquals(ShadowMediaPlayer.State.STARTED, state(other));
    }
}
