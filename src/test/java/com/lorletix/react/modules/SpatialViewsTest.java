/*
 * Checks, under Robolectric, the spatial view managers and native modules that the app's React
 * runtime registers. Each test takes the host from the runtime set up before it and creates views
 * by manager name, with props parsed from JSON. It updates and drops those views through the
 * Fabric UI manager. It idles the main looper whenever work is queued for later, such as a handle
 * release or a model preload, and checks the state before and after.
 */
package com.lorletix.react.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import X.FloatingView;
import X.MeshView;
import X.Model3DView;
import X.SurfaceViewWrapper;
import X.VolumetricWindowView;
import android.view.View;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.runtime.ReactHostImpl;
import app.support.ReactRuntimeHolder;
import com.lorletix.react.ReactActivity;
import com.lorletix.react.Runtimes;
import com.lorletix.react.Settled;
import com.meta.spatial.core.SpatialTestActivity;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The spatial React package, its views and modules, as the JS side uses it. */
@RunWith(RobolectricTestRunner.class)
public class SpatialViewsTest {
    /**
     * Set before every test from the shared runtime holder, right after the app's runtime has been
     * made.
     */
    private ReactHostImpl host;

    /** The app's runtime, which registers the spatial package. */
    @Before
    public void runtimeOfThisApplication() {
        // Runs first so the holder has the app's runtime by the time its host is read.
        Runtimes.ofCurrentApplication();
        host = ReactRuntimeHolder.instance.getHost();
    }

    /**
     * Creates a view through the host with props from a JSON string; the tag given here is what
     * later updates and drops use to address the view.
     */
    private View create(String name, int tag, String props) throws Exception {
        return host.createView(name, 1, tag, (ReadableMap) Arguments.fromJson(props));
    }

    @Test
    public void viewsAreMadeByNameWithTheirTransformAndVisibility() throws Exception {
        assertTrue(host.getViewManagerNames().containsAll(
                Arrays.asList("FloatingView", "MeshView", "Model3DView", "SurfaceView", "VolumetricWindowView")));
        // Each manager name yields its own view class, and SurfaceView is served by the wrapper
        // class; a Model3DView made with no props starts at scale 1.
        assertSame(FloatingView.class, create("FloatingView", 1, "{}").getClass());
        assertSame(VolumetricWindowView.class, create("VolumetricWindowView", 2, "{}").getClass());
        assertSame(SurfaceViewWrapper.class, create("SurfaceView", 3, "{}").getClass());
        assertEquals(1f, ((Model3DView) create("Model3DView", 4, "{}")).scale, 0f);

        // Creation props: visible false maps to INVISIBLE, opacity to alpha, and transform3d is
        // kept as the 16 numbers given, here with 2, 3, 4 in the last row.
        MeshView mesh = (MeshView) create("MeshView", 5, "{\"visible\": false, \"opacity\": 0.5,"
                + " \"transform3d\": [1,0,0,0, 0,1,0,0, 0,0,1,0, 2,3,4,1]}");
        assertEquals(View.INVISIBLE, mesh.getVisibility());
        assertEquals(0.5f, mesh.getAlpha(), 0f);
        assertArrayEquals(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 2, 3, 4, 1}, mesh.transform3d, 0f);
        // A null transform resets the matrix, so slot 12 goes from 2 back to 0, and visible true
        // restores VISIBLE.
        host.getFabricUIManager().synchronouslyUpdateViewOnUIThread(5, (ReadableMap) Arguments.fromJson(
                "{\"transform3d\": null, \"visible\": true}"));
        assertEquals(0f, mesh.transform3d[12], 0f);
        assertEquals(View.VISIBLE, mesh.getVisibility());
        // A transform of two numbers instead of 16 must throw; any RuntimeException is accepted.
        try {
            host.getFabricUIManager().synchronouslyUpdateViewOnUIThread(5, (ReadableMap) Arguments.fromJson(
                    "{\"transform3d\": [1, 2]}"));
            fail("a transform is a 4x4 matrix");
        } catch (RuntimeException expected) {
        }

        // A dropped view's handle is released through the 3D task queue, on the main thread.
        host.getFabricUIManager().dropView(5);
        // Right after dropView the handle is still held; only idling the main looper runs the
        // queued release.
        assertFalse(mesh.handle.released);
        ShadowLooper.idleMainLooper();
        assertTrue(mesh.handle.released);
    }

    @Test
    public void modelPreloadSettlesWhenTheTaskQueueRuns() {
        assertTrue(host.getNativeModuleNames().containsAll(Arrays.asList("HapticFeedbackModule", "Model3DLoaderModule")));
        // Settled records what its promise is resolved or rejected with, one entry per outcome.
        Settled settled = new Settled();
        ((com.lorletix.react.Model3DLoaderModule) host.getNativeModule("Model3DLoaderModule"))
                .preload("models/chair.glb", settled.promise);
        // The preload does not settle synchronously; idling the looper runs the queued load, which
        // resolves exactly once with null.
        assertTrue(settled.resolved.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList((Object) null), settled.resolved);
    }

    @Test
    public void hapticsNeedASpatialActivity() {
        com.lorletix.react.HapticFeedbackModule haptics =
                (com.lorletix.react.HapticFeedbackModule) host.getNativeModule("HapticFeedbackModule");
        // With a plain ReactActivity resumed, the module rejects, and the rejection carries the
        // code HAPTIC_FEEDBACK_ERROR.
        host.onHostResume(Robolectric.buildActivity(ReactActivity.class).setup().get());
        Settled refused = new Settled();
        haptics.sendHapticFeedback("left", 0.5, 20, 160, refused.promise);
        assertEquals("HAPTIC_FEEDBACK_ERROR", refused.rejected.get(0).getString("code"));

        // With a spatial test activity resumed, each of the three panel values resolves once. The
        // finally block ends that activity even when an assertion fails.
        host.onHostResume(SpatialTestActivity.Companion.start());
        try {
            for (String panel : Arrays.asList("auto", "left", "right")) {
                Settled sent = new Settled();
                haptics.sendHapticFeedback(panel, 0.5, 20, 160, sent.promise);
                assertEquals(panel, 1, sent.resolved.size());
            }
        } finally {
            SpatialTestActivity.Companion.finish();
        }
    }
}
