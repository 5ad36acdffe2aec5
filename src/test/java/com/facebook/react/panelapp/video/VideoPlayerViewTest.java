/*
 * Builds the VideoPlayer view by its registered name through the runtime, plays it from a
 * Robolectric fake media source, and checks how surface arrival, props and commands drive its
 * MediaPlayer and the events it sends. setUp registers a ten-second clip for URI with
 * ShadowMediaPlayer, so prepare and seek work without real media. It also starts a ReactActivity,
 * so a dropped view can be seen leaving the activity's registry. events renders each of a tag's
 * dispatched events as its name plus one data value. player reads the view's private player field
 * by reflection, which is how the tests observe the player's state and its release.
 */
package com.facebook.react.panelapp.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.TextureView;
import app.support.ReactRuntimeHolder;
import app.support.TextureVideoView;
import app.support.VideoPlayerView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.fabric.FabricUIManager;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.uimanager.events.Event;
import com.lorletix.react.ReactActivity;
import com.lorletix.react.Runtimes;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The VideoPlayer view, made and driven as the JS side does, playing through MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {
    /**
     * Used only as a key in ShadowMediaPlayer's table of media info; nothing is fetched.
     */
    private static final String URI = "https://media.example.invalid/clip.mp4";
    private ReactHostImpl host;
    private FabricUIManager ui;
    private ReactActivity activity;

    @Before
    public void setUp() {
        Runtimes.ofCurrentApplication();
        host = ReactRuntimeHolder.instance.getHost();
        ui = host.getFabricUIManager();
        activity = Robolectric.buildActivity(ReactActivity.class).setup().get();
        // ShadowMediaPlayer.MediaInfo takes a duration in ms and a preparation delay, so this clip
        // lasts 10,000 ms and prepares without delay. That duration is where topDurationChange
        // 10000.0 comes from later.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URI), new ShadowMediaPlayer.MediaInfo(10_000, 0));
    }

    /** By its view manager's name, through the runtime's packages. */
    private VideoPlayerView create(int tag, String props) throws Exception {
        // Uses surface id 1. The runtime resolves the name "VideoPlayer" to its view manager, so
        // no manager is built here.
        return (VideoPlayerView) host.createView("VideoPlayer", 1, tag, (ReadableMap) Arguments.fromJson(props));
    }

    private List<String> events(int tag) {
        List<String> names = new ArrayList<>();
        for (Event event : ui.mEventDispatcher.getDispatchedEvents()) {
            if (event.getViewTag() == tag) {
                // Only the first value of the event data is kept, which for one-field events is
                // that field, e.g. "topSeek 4000.0". An empty map gives just the name, e.g.
                // "topPlay".
                names.add(event.getEventName() + (event.getEventData().toHashMap().isEmpty() ? ""
                        : " " + event.getEventData().toHashMap().values().iterator().next()));
            }
        }
        return names;
    }

    private static MediaPlayer player(VideoPlayerView view) throws Exception {
        // The player field has no getter, so it is read by reflection. It reads null once the view
        // has let go of its player.
        java.lang.reflect.Field field = VideoPlayerView.class.getDeclaredField("player");
        field.setAccessible(true);
        return (MediaPlayer) field.get(view);
    }

    @Test
    public void aSourcePlaysOnceTheSurfaceExistsAndCommandsDriveIt() throws Exception {
        VideoPlayerView view = create(7, "{\"source\": {\"uri\": \"" + URI + "\"}, \"autoPlay\": true,"
                + " \"viewImplementation\": \"textureView\", \"volume\": 0.5, \"loop\": false}");
        // With viewImplementation textureView, the view's first child is a TextureVideoView.
        TextureView texture = (TextureView) view.getChildAt(0);
        assertTrue(texture instanceof TextureVideoView);
        // With no surface yet, the source has not been loaded, so the player is still IDLE.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player(view)).getState());

        // The host hands the texture's surface over; the source then loads and, with autoPlay, plays.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        // Preparing and autoPlay complete via the main looper, which must be idled before STARTED
        // can be seen.
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(view)).getState());
        assertEquals(0.5f, shadowOf(player(view)).getLeftVolume(), 0f);
        // The first duration report is -1.0; the real 10000.0 only shows up after the seek below.
        assertEquals(List.of("topDurationChange -1.0", "topPlay"), events(7));

        ui.dispatchCommand(7, "pause", (ReadableArray) Arguments.fromJson("[]"));
        ui.dispatchCommand(7, "seek", (ReadableArray) Arguments.fromJson("[4000]"));
        ShadowLooper.idleMainLooper();
        // seek takes milliseconds: 4000 puts the position 4 s into the 10 s clip.
        assertEquals(4000, player(view).getCurrentPosition());
        ui.dispatchCommand(7, "play", (ReadableArray) Arguments.fromJson("[]"));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(view)).getState());
        assertEquals(List.of("topDurationChange -1.0", "topPlay", "topPause", "topSeek 4000.0",
                "topPositionChange 4000.0", "topDurationChange 10000.0", "topPlay"), events(7));

        // Without looping, the end of the clip reports a pause, then the end.
        shadowOf(player(view)).invokeCompletionListener();
        // Indices 7 and 8 are the two events that follow the seven already asserted.
        assertEquals(List.of("topPause", "topEnd"), events(7).subList(7, 9));

        // Dropped, the view releases its player, lets go of it and leaves the activity's registry.
        MediaPlayer released = player(view);
        // Once created, the view has registered itself with the activity.
        assertEquals(Set.of(view), activity.getVideoPlayerViewRegistry());
        ui.dropView(7);
        // The release completes via the main looper, so the looper is idled before the END state
        // is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());
        assertNull(player(view));
        assertTrue(activity.getVideoPlayerViewRegistry().isEmpty());
    }

    @Test
    public void aSecondViewImplementationAndUnknownValuesLeaveTheViewAsItIs() throws Exception {
        // The view starts out with the surfaceView implementation.
        VideoPlayerView view = create(8, "{\"viewImplementation\": \"surfaceView\", \"resizeMode\": \"stretch\"}");
        ui.synchronouslyUpdateViewOnUIThread(8, (ReadableMap) Arguments.fromJson(
                "{\"viewImplementation\": \"textureView\"}"));
        ui.synchronouslyUpdateViewOnUIThread(8, (ReadableMap) Arguments.fromJson("{\"viewImplementation\": \"glView\"}"));
        // There is still one child and it is not a TextureView. The later switch to textureView
        // was not applied, and the unknown glView was ignored.
        assertEquals(1, view.getChildCount());
        assertFalse(view.getChildAt(0) instanceof TextureView);
    }
}
