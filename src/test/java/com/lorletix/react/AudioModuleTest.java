/*
 * Exercises the audio module through the shared React runtime: sounds created under a handle go to
 * the system spatial media service, keyed by the handle's hash code, while environmental audio
 * goes to the shell's environment audio service. The tests read the spatial service's playing map
 * and the environment service's recorded source and volume to check what each call produced,
 * covering source aliases, sources with no asset, missing sources and positions taken from a
 * tagged view.
 */
package com.lorletix.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import app.support.ReactRuntimeHolder;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.lorletix.vrshell.privateipc.EnvAudioIPCService;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import run.Headset;
import vros.spatial.media.SpatialMediaManager;

/** The JS side's sounds through the spatial media service and the environment audio layer. */
@RunWith(RobolectricTestRunner.class)
public class AudioModuleTest {
    @Before
    public void runtimeOfThisApplication() {
        Runtimes.ofCurrentApplication();
    }

    /** As the runtime's packages make it for the JS side. */
    private static AudioCoreSDKModule module() {
        return (AudioCoreSDKModule) ReactRuntimeHolder.instance.getHost().getNativeModule("AudioModule");
    }

    private static ReadableMap map(String json) throws Exception {
        return (ReadableMap) Arguments.fromJson(json);
    }

    /**
     * Sounds the spatial service is playing, keyed by an int; the tests look them up by the
     * hashCode of the handle, or of the URI for a one-shot.
     */
    private static Map<Integer, SpatialMediaManager.Sound> playing() {
        return RuntimeEnvironment.getApplication().getSystemService(SpatialMediaManager.class).getPlaying();
    }

    @Test
    public void soundsPlayAndStopByHandleAndTheEnvironmentTakesItsSource() throws Exception {
        EnvAudioIPCService shellAudio = Headset.environmentAudio;
        AudioCoreSDKModule audio = module();
        // With no componentTag the sound sits at x 0.5, and the source id is mapped to the
        // service's own name, so sfx_hover plays as hover1.
        audio.createAudio("click", map("{\"source\":{\"id\":\"sfx_hover\"},\"autoPlay\":true,\"loop\":true,\"volume\":0.5}"));
        SpatialMediaManager.Sound click = playing().get("click".hashCode());
        assertEquals("hover1", click.source);
        assertEquals(0.5f, click.volume, 0);
        assertTrue(click.loop);
        assertEquals(0.5f, click.x, 0);

        // Stop removes the sound from the playing map but keeps its handle, so play restarts the
        // same source; after destroy the handle is gone and play does nothing.
        audio.stop("click");
        assertFalse(playing().containsKey("click".hashCode()));
        audio.play("click", null);
        assertEquals("hover1", playing().get("click".hashCode()).source);
        audio.destroy("click");
        audio.play("click", null);
        assertFalse(playing().containsKey("click".hashCode()));

        // A one-shot has no handle, so it is keyed by its URI's hash code, and it never loops.
        audio.playOneShot(map("{\"source\":{\"uri\":\"https://cdn.example.invalid/ding.ogg\"}}"));
        assertFalse(playing().get("https://cdn.example.invalid/ding.ogg".hashCode()).loop);

        // Environmental calls reach the shell service only once the main looper runs; stopping
        // sets its source to "none".
        audio.playEnvironmental(map("{\"source\":{\"uri\":\"file:///sdcard/rain.ogg\"},\"volume\":0.3}"));
        ShadowLooper.idleMainLooper();
        assertEquals("file:///sdcard/rain.ogg", shellAudio.source);
        assertEquals(0.3f, shellAudio.volume, 0);
        audio.stopEnvironmental();
        ShadowLooper.idleMainLooper();
        assertEquals("none", shellAudio.source);
    }

    @Test
    public void sourceIdsTakeAliasesUrisAndMissingAssetsStayAndNoSourcePlaysNothing() throws Exception {
        AudioCoreSDKModule audio = module();
        // Aliased ids are renamed (ui_success_01 plays as success1), other ids and URIs pass
        // through unchanged even with no asset behind them, an empty source plays nothing, and
        // without autoPlay nothing starts.
        audio.createAudio("a", map("{\"source\":{\"id\":\"ui_success_01\"},\"autoPlay\":true}"));
        audio.createAudio("b", map("{\"source\":{\"id\":\"chime\"},\"autoPlay\":true}"));
        audio.createAudio("c", map("{\"source\":{\"uri\":\"sounds/missing.ogg\"},\"autoPlay\":true}"));
        audio.createAudio("d", map("{\"source\":{},\"autoPlay\":true}"));
        audio.createAudio("e", map("{\"source\":{\"id\":\"chime\"}}"));
        assertEquals("success1", playing().get("a".hashCode()).source);
        assertEquals("chime", playing().get("b".hashCode()).source);
        assertEquals("sounds/missing.ogg", playing().get("c".hashCode()).source);
        assertNull(playing().get("d".hashCode()));
        assertNull(playing().get("e".hashCode()));
    }

    @Test
    public void aComponentTagPlacesTheSoundAtTheViewsWindowPosition() throws Exception {
        Activity activity = Robolectric.buildActivity(ReactActivity.class).setup().get();
        View target = new View(activity);
        target.setId(77);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        params.leftMargin = 200;
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(target, params);
        // Layout has to run before the sound is created, or the view has no position to read.
        ShadowLooper.idleMainLooper();

        AudioCoreSDKModule audio = module();
        audio.createAudio("tagged", map("{\"source\":{\"id\":\"chime\"},\"autoPlay\":true,\"componentTag\":77}"));
        audio.createAudio("lost", map("{\"source\":{\"id\":\"chime\"},\"autoPlay\":true,\"componentTag\":78}"));
        SpatialMediaManager.Sound tagged = playing().get("tagged".hashCode());
        // The target's center is 200 + 100/2 = 250 px across and 100/2 = 50 px down, expected as x
        // = 250/320 and y = 50/470; tag 78 matches no view and falls back to the untagged x of
        // 0.5.
        assertEquals((200 + 50) / 320f, tagged.x, 1e-6);
        assertEquals(50 / 470f, tagged.y, 1e-6);
        assertEquals(0.5f, playing().get("lost".hashCode()).x, 0);
    }
}
