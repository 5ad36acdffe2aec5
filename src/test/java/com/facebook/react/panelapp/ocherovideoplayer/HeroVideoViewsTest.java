/*
 * Drives the hero video container and its media-controls view through the Fabric UI manager the
 * way the JS side does. Views are created from JSON props on a given surface id, commands are
 * dispatched by tag, and the events the manager's dispatcher recorded are read back and filtered
 * by tag. Each test creates views, usually attaches them to an activity's FrameLayout, and settles
 * the loopers before checking the player engine reached through getPlayer().playerWrapper. setUp
 * must run before every test: it resets generated view ids, builds the runtime, writes the clip
 * and poster files and registers the clip's one-minute duration for the metadata retriever.
 */
package com.facebook.react.panelapp.ocherovideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import app.support.HeroMediaControlsViewManagerFactory;
import app.support.HeroSourceFactory;
import app.support.HeroVideoContainerView;
import app.support.PlaybackController;
import app.support.PreloadCache;
import app.support.ReactRuntimeHolder;
import app.support.TrackGroups;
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
import com.lorletix.react.Loopers;
import com.lorletix.react.Runtimes;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The OCHeroVideoPlayer and OCHeroMediaControls views, made and driven as the JS side does. */
@RunWith(RobolectricTestRunner.class)
public class HeroVideoViewsTest {
    /**
     * File URI of the clip written in setUp; every source prop in this class points here, or at a
     * name beside it that was never written.
     */
    private String uri;
    /**
     * File URI of a 16x9 PNG passed as placeholderUri, so the placeholder has a bitmap to show.
     */
    private String poster;
    private ReactHostImpl host;
    private FabricUIManager ui;
    /**
     * Content view of a started activity; containers are added here to give them a parent and a
     * window.
     */
    private FrameLayout screen;

    @Before
    public void setUp() throws Exception {
        // Generated view ids count from 1 again (the process-wide counter), so none meets a test's tag.
        ReflectionHelpers.setStaticField(View.class, "sNextGeneratedId", new AtomicInteger(1));
        // Builds the React runtime for the current application; it has to come before the host is
        // read from ReactRuntimeHolder below.
        Runtimes.ofCurrentApplication();
        host = ReactRuntimeHolder.instance.getHost();
        ui = host.getFabricUIManager();
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hero.mp4");
        // The clip holds 40,000 zero bytes, and its duration is not read from them: it comes from
        // the retriever metadata registered below.
        Files.write(clip.toPath(), new byte[40_000]);
        uri = Uri.fromFile(clip).toString();
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "poster.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 16x9 bitmap compressed as PNG at quality 100, which the placeholder later shows as
            // a BitmapDrawable.
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        poster = Uri.fromFile(png).toString();
        // The device's decoder reads a one-minute clip from it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("MediaDataSource"),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        // setup() drives the activity to resumed, so views added to the FrameLayout are attached
        // to a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
    }

    /** The managers as the package's view-manager factories make them. */
    private ViewManager heroManager(boolean sharedPlayers) {
        // With sharedPlayers true, containers that pass the same sharedVideoKey get one
        // PlaybackController, as the shared-player test checks.
        return new OCHeroVideoPlayerViewManager(host.getCurrentReactContext(), sharedPlayers);
    }

    private View create(ViewManager manager, int surface, int tag, String props) throws Exception {
        // Each view gets its own themed context carrying the surface id, which is how
        // one-playing-per-surface and stopSurface group views.
        ThemedReactContext context = new ThemedReactContext(host.getCurrentReactContext(),
                host.getCurrentReactContext(), null, surface);
        return ui.createView(manager, context, tag, (ReadableMap) Arguments.fromJson(props), null);
    }

    private List<String> events(int tag) {
        List<String> names = new ArrayList<>();
        // Goes through every event the dispatcher recorded, in dispatch order, keeping those of
        // one tag; each entry is the name, a space and the payload's map text, for example
        // "topVideoStateChanged {state=Ready}".
        for (Event event : ui.mEventDispatcher.getDispatchedEvents()) {
            if (event.getViewTag() == tag) {
                names.add(event.getEventName() + " " + event.getEventData().toHashMap());
            }
        }
        return names;
    }

    /** The engine of the view's player, made through ExoPlayerCreator. */
    private static TrackGroups engine(PlaybackController view) {
        return view.getPlayer().playerWrapper;
    }

    @Test
    public void aHeroPlayerPlaysItsSourceReportsToJsAndItsControlsDriveIt() throws Exception {
        HeroVideoContainerView video = (HeroVideoContainerView) create(heroManager(false), 1, 11,
                "{\"source\": {\"uri\": \"" + uri + "\", \"videoId\": \"v11\", \"startPositionMs\": 2000},"
                        + " \"autoPlay\": true, \"loop\": false, \"volume\": 0.5, \"playbackSpeed\": 3.0,"
                        + " \"stereoLayout\": \"left_right\", \"placeholderUri\": \"" + poster + "\"}");
        PlaybackController player = video.getVideoPlayer();
        assertSame(video, player.getParent());
        // The left_right stereo layout is stored on the container's stereo layer as layout 1.
        assertEquals(1, video.getStereoLayer().layout);
        // The placeholder shows the poster until the video plays.
        assertTrue(player.getPlaceholderView().getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, player.getPlaceholderView().getVisibility());
        // Attaching and then settling the loopers is what lets the autoPlay player prepare at the
        // start position and begin playing.
        screen.addView(video);
        Loopers.settle();

        assertTrue(player.getPlayer().playbackController.player.sourceFactory instanceof HeroSourceFactory);
        assertTrue(engine(player).isPlaying());
        // Playback began at 2000 ms; allowing under 500 ms more covers the time that passed while
        // settling.
        assertTrue(engine(player).getCurrentPosition() - 2000 < 500);
        assertEquals(0.5f, engine(player).getVolume(), 0f);
        // The requested 3.0 speed reaches the engine as 2.0, so speeds above 2.0 are limited
        // before they are applied.
        assertEquals(2.0f, engine(player).getPlaybackSpeed(), 0f);
        assertEquals(View.GONE, player.getPlaceholderView().getVisibility());
        // The first six events in order: Idle, the player id reported as a number (hence ".0"),
        // Preparing, Ready, a progress report at the 2000 ms start against the 60000 ms duration,
        // then Playing.
        assertEquals(List.of("topVideoStateChanged {state=Idle}", "topPlayerIDChanged {playerID=" + player.getId() + ".0}",
                "topVideoStateChanged {state=Preparing}", "topVideoStateChanged {state=Ready}",
                "topProgressChanged {currentPositionMs=2000.0, durationMs=60000.0}", "topVideoStateChanged {state=Playing}"),
                events(11).subList(0, 6));

        // JS commands: pause, seek, play with a reason, prefetch.
        ui.dispatchCommand(11, "pause", (ReadableArray) Arguments.fromJson("[]"));
        assertFalse(engine(player).isPlaying());
        ui.dispatchCommand(11, "seek", (ReadableArray) Arguments.fromJson("[30000]"));
        assertEquals(30000, engine(player).getCurrentPosition());
        ui.dispatchCommand(11, "play", (ReadableArray) Arguments.fromJson("[\"loop_initiated\"]"));
        assertTrue(engine(player).isPlaying());
        // The reason string "loop_initiated" is kept as play reason 2.
        assertEquals(Integer.valueOf(2), player.getPlayReason().get());
        ui.dispatchCommand(11, "prefetch", (ReadableArray) Arguments.fromJson("[]"));
        Loopers.settle();
        // prefetch adds a preload entry keyed by the source's videoId, here "preload:v11", with
        // priority 2000.
        assertEquals(2000, PreloadCache.SHARED.entries.get("preload:v11").priority);

        // The controls bound to the player by the id it reported.
        OCHeroMediaControlsContainerView controls = (OCHeroMediaControlsContainerView) create(
                HeroMediaControlsViewManagerFactory.INSTANCE.invoke(null), 1, 13,
                "{\"playerID\": " + player.getId() + "}");
        screen.addView(controls);
        app.support.PlayerViews views = controls.getControlsHolder().getComponent();
        // The seek bar takes what the row's buttons leave.
        controls.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // Four 88-pixel buttons and 4 more pixels come out of the 600 measured, so the seek bar
        // gets 600 - 352 - 4 = 244.
        assertEquals(600 - 4 * 88 - 4, views.getProgressBar().getMeasuredWidth());
        // Play/pause toggles the engine; while paused the playback icon is shown.
        views.getPlayPauseButton().performClick();
        assertFalse(engine(player).isPlaying());
        assertEquals(View.VISIBLE, views.getPlaybackIcon().getVisibility());
        long paused = engine(player).getCurrentPosition();
        views.getForwardButton().performClick();
        // Forward moves exactly 10000 ms on from the paused position.
        assertEquals(paused + 10000, engine(player).getCurrentPosition());
        views.getVolumeButton().performClick();
        // The volume button mutes to 0 and swaps its centre icon to the volume-off drawable.
        assertEquals(0f, engine(player).getVolume(), 0f);
        assertEquals(R.drawable.oc_icon_volume_off_filled_24,
                shadowOf(views.getVolumeButton().getDrawableCenter()).getCreatedFromResId());
        // A quarter of the bar's max maps to a quarter of the 60000 ms duration, 15000 ms; the
        // seek is applied when tracking stops.
        views.getProgressBar().setProgress(views.getProgressBar().getMax() / 4);
        shadowOf(views.getProgressBar()).getOnSeekBarChangeListener().onStopTrackingTouch(views.getProgressBar());
        assertEquals(15000, engine(player).getCurrentPosition());
        views.getPlayPauseButton().performClick();
        ShadowLooper.idleMainLooper();
        // Each control also reports its click to JS on its own tag 13, in the order pressed, while
        // the video's tag 11 gets none of these.
        assertEquals(List.of("topClickPlayPauseButton {}", "topClickForwardButton {}", "topClickVolumeButton {}",
                "topClickProgressBar {}", "topClickPlayPauseButton {}"), events(13));
        // Playing again hides the playback icon and shows the pause drawable.
        assertEquals(View.GONE, views.getPlaybackIcon().getVisibility());
        assertEquals(R.drawable.oc_icon_pause_filled_24,
                shadowOf(views.getPlayPauseButton().getDrawableCenter()).getCreatedFromResId());

        // Without looping, the end of the clip ends playback.
        ui.dispatchCommand(11, "seek", (ReadableArray) Arguments.fromJson("[59000]"));
        // From 59000 ms, 600 ms of main-looper time plus settling carry playback past the 60000 ms
        // end; with loop false the last state is Ended, after a progress report at the full
        // duration.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Loopers.settle();
        List<String> videoEvents = events(11);
        assertEquals("topVideoStateChanged {state=Ended}", videoEvents.get(videoEvents.size() - 1));
        assertTrue(videoEvents.contains("topProgressChanged {currentPositionMs=60000.0, durationMs=60000.0}"));

        screen.removeView(video);
        // Detaching and then dropping tag 11 releases the engine.
        ui.dropView(11);
        assertTrue(engine(player).released.get());
    }

    @Test
    public void aSourceThatCannotBeReadEndsInTheErrorState() throws Exception {
        // The ".gone" suffix names a file that was never written, so preparing the source fails.
        create(heroManager(false), 1, 15, "{\"source\": {\"uri\": \"" + uri + ".gone\"}}");
        Loopers.settle();
        ShadowLooper.idleMainLooper();
        List<String> events = events(15);
        // Error is the last state reported on tag 15 once both loopers have run.
        assertEquals("topVideoStateChanged {state=Error}", events.get(events.size() - 1));
    }

    private String source(String key) {
        // autoPlay false leaves a shared player prepared but paused; the key decides which
        // containers share one player.
        return "{\"source\": {\"uri\": \"" + uri + "\"}, \"autoPlay\": false, \"sharedVideoKey\": \"" + key + "\"}";
    }

    /** Containers of one shared key show one player: the top one has it, and only its props reach it. */
    @Test
    public void aSharedPlayerFollowsTheTopContainerOfItsKeyAndIsReleasedWithTheLast() throws Exception {
        ViewManager manager = heroManager(true);
        HeroVideoContainerView feed = (HeroVideoContainerView) create(manager, 1, 21, source("k"));
        screen.addView(feed);
        // The second container of key "k" gets the same player before it is attached.
        HeroVideoContainerView full = (HeroVideoContainerView) create(manager, 1, 23, source("k"));
        PlaybackController player = feed.getVideoPlayer();
        assertSame(player, full.getVideoPlayer());
        screen.addView(full);
        // Attaching the newer container moves the player under it and reports the player id on its
        // own tag 23.
        assertSame(full, player.getParent());
        assertTrue(events(23).contains("topPlayerIDChanged {playerID=" + player.getId() + ".0}"));

        // The container that gave the player away no longer sets it; the one showing it does.
        ui.synchronouslyUpdateViewOnUIThread(21, (ReadableMap) Arguments.fromJson("{\"volume\": 0.2}"));
        // Tag 21 gave the player away, so its volume 0.2 is ignored and the level stays 1.
        assertEquals(1f, player.getVolumeLevel(), 0f);
        ui.synchronouslyUpdateViewOnUIThread(23, (ReadableMap) Arguments.fromJson("{\"muted\": true}"));
        // muted from the container now holding the player sets the level to 0.
        assertEquals(0f, player.getVolumeLevel(), 0f);

        // The top one leaves: the player goes back; dropping it keeps the player for the other.
        screen.removeView(full);
        ui.dropView(23);
        ShadowLooper.idleMainLooper();
        // Once the top container is dropped and the looper runs, the player returns to the feed
        // container.
        assertSame(feed, player.getParent());
        ui.synchronouslyUpdateViewOnUIThread(21, (ReadableMap) Arguments.fromJson("{\"volume\": 0.2}"));
        // The feed container's volume now applies, and the mute set by the dropped container no
        // longer holds.
        assertEquals(0.2f, player.getVolumeLevel(), 0f);
        Loopers.settle();
        // Still prepared but not playing, as autoPlay is false.
        assertEquals(TrackGroups.STATE_READY, engine(player).getPlaybackState());
        assertFalse(engine(player).isPlaying());

        // The last one of the key leaves: the player is released after the drop.
        screen.removeView(feed);
        ui.dropView(21);
        ShadowLooper.idleMainLooper();
        // The engine is released only after the last container of the key is dropped and the
        // looper runs.
        assertTrue(engine(player).released.get());
    }

    /** One player plays per surface; the host's pause and resume pause and restart the players. */
    @Test
    public void onePlayerPlaysPerSurfaceAndTheHostLifecyclePausesAndResumesThem() throws Exception {
        ViewManager manager = heroManager(false);
        String autoPlay = "{\"source\": {\"uri\": \"" + uri + "\"}}";
        // first is settled into playing before second is made on the same surface 2, so second
        // starting stops first, while other on surface 3 plays on its own.
        PlaybackController first = ((HeroVideoContainerView) create(manager, 2, 31, autoPlay)).getVideoPlayer();
        Loopers.settle();
        PlaybackController second = ((HeroVideoContainerView) create(manager, 2, 33, autoPlay)).getVideoPlayer();
        PlaybackController other = ((HeroVideoContainerView) create(manager, 3, 35, autoPlay)).getVideoPlayer();
        Loopers.settle();
        assertFalse(engine(first).isPlaying());
        assertTrue(engine(second).isPlaying());
        assertTrue(engine(other).isPlaying());

        // Host pause stops every player; resume restarts only those that were playing, so first
        // stays paused.
        host.getCurrentReactContext().onHostPause();
        assertFalse(engine(second).isPlaying());
        assertFalse(engine(other).isPlaying());
        host.getCurrentReactContext().onHostResume(null);
        assertTrue(engine(second).isPlaying());
        assertTrue(engine(other).isPlaying());
        assertFalse(engine(first).isPlaying());

        // Stopping a surface drops its views and their players.
        ui.stopSurface(2);
        assertTrue(engine(first).released.get());
        assertTrue(engine(second).released.get());
        assertFalse(engine(other).released.get());
        assertTrue(engine(other).isPlaying());
    }
}
