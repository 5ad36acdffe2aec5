/*
 * Robolectric tests create the stereo and dynamic surface views through the host's view managers
 * by name, with JSON props, as the JS side does. They then read back what each view hands to its
 * layer presenter. create builds a view on surface 1 with a given tag, update pushes a props map
 * through the Fabric UI manager, and events lists dispatched event names for one tag in dispatch
 * order. setUp rebuilds the runtime and a fresh activity before each test. The dynamic surface
 * test attaches views under the activity's content root because layers are taken when a view is
 * attached and given back when it is removed.
 */
package com.facebook.react.panelapp.stereoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import app.support.DynamicSurfaceView;
import app.support.LayerPresenter;
import app.support.ReactRuntimeHolder;
import app.support.StereoAttachedView;
import app.support.StereoHeifImageView;
import app.support.StereoImageView;
import app.support.SurfaceRegistry;
import app.support.SurfaceShape;
import app.support.StereoLayout;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.fabric.FabricUIManager;
import com.facebook.react.panelapp.DynamicSurfaceManager;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.uimanager.events.Event;
import com.lorletix.react.ReactActivity;
import com.lorletix.react.Runtimes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The stereo and dynamic surface views, made and driven as the JS side does. */
@RunWith(RobolectricTestRunner.class)
public class StereoViewsTest {
    /**
     * Host, UI manager and activity are all reassigned in setUp, so no test sees another's views
     * or events.
     */
    private ReactHostImpl host;
    private FabricUIManager ui;
    private Activity activity;

    @Before
    public void setUp() {
        Runtimes.ofCurrentApplication();
        host = ReactRuntimeHolder.instance.getHost();
        ui = host.getFabricUIManager();
        activity = Robolectric.buildActivity(ReactActivity.class).setup().get();
    }

    /** By its view manager's name, through the runtime's packages. */
    private View create(String name, int tag, String props) throws Exception {
        // Every view goes on surface 1. The props text must be a JSON object, since the parsed
        // value is cast to ReadableMap.
        return host.createView(name, 1, tag, (ReadableMap) Arguments.fromJson(props));
    }

    private void update(int tag, String props) throws Exception {
        // Invalid prop values surface here as IllegalArgumentException thrown to the caller, which
        // the bad-prop checks rely on.
        ui.synchronouslyUpdateViewOnUIThread(tag, (ReadableMap) Arguments.fromJson(props));
    }

    private List<String> events(int tag) {
        List<String> names = new ArrayList<>();
        // Scans every dispatched event and keeps only those for this tag, in dispatch order, so
        // tests can assert exact sequences.
        for (Event event : ui.mEventDispatcher.getDispatchedEvents()) {
            if (event.getViewTag() == tag) {
                names.add(event.getEventName());
            }
        }
        return names;
    }

    @Test
    public void stereoViewPropsReachItsLayer() throws Exception {
        StereoAttachedView view = (StereoAttachedView) create("StereoView", 10, "{\"stereoMode\": \"leftRight\","
                + " \"popOut\": 2, \"disparity\": 0.25, \"opacity\": 0.5, \"origin\": \"foreground\","
                + " \"boundSurfaceName\": \"shared_panel\", \"blurContextLabels\": [\"menu\", null, \"dock\"]}");
        Map<String, Object> layer = view.getDelegate().params.getPresented();
        assertEquals(true, layer.get("stereo"));
        assertEquals(2, layer.get("popOut"));
        assertEquals(0.25f, layer.get("disparity"));
        // The "foreground" origin is expected to be presented as 1.
        assertEquals(1, layer.get("origin"));
        assertEquals("shared_panel", layer.get("surface"));
        // The null entry in blurContextLabels is dropped, leaving only the two names.
        assertEquals(Arrays.asList("menu", "dock"), layer.get("blurContextLabels"));
        // Opacity is the layer's, not the view's.
        assertEquals(0.5f, layer.get("opacity"));
        assertEquals(1f, view.getAlpha(), 0f);

        // forceMono together with a null stereoMode must turn stereo off on the same layer map,
        // which is read again without fetching it anew.
        update(10, "{\"forceMono\": true, \"stereoMode\": null}");
        assertEquals(false, layer.get("stereo"));
        assertEquals(1, layer.get("layout"));

        // Each value must be refused: a bound name taken from the dynamic surface names, an
        // unknown origin and an unknown stereo mode. fail(bad) names the props that were wrongly
        // accepted.
        for (String bad : Arrays.asList("{\"boundSurfaceName\": \"dynamicsurface_0\"}", "{\"origin\": \"side\"}",
                "{\"stereoMode\": \"anaglyph\"}")) {
            try {
                update(10, bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    /** A HEIF of two image items (64x48, 96x32), as heif-enc makes it from two PNGs. */
    @Test
    public void stereoHeifSourceLoadsBothEyesAndReportsIt() throws Exception {
        String uri = new java.io.File(getClass().getResource("/media/pair.heic").toURI()).toURI().toString();
        StereoHeifImageView view = (StereoHeifImageView) create("StereoHeifImageView", 20,
                "{\"popOut\": 1, \"source\": {\"uri\": \"" + uri + "\"}}");
        // Giving the view a 200x100 size is expected to start the load, and at first only
        // topLoadStart has been dispatched.
        view.layout(0, 0, 200, 100);
        assertEquals(Arrays.asList("topLoadStart"), events(20));
        // Decoding finishes asynchronously. The loop waits up to 500 rounds of 10 ms, idling the
        // main looper so the posted completion can run, until a second event appears.
        for (int i = 0; i < 500 && events(20).size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList("topLoadStart", "topLoadEnd"), events(20));
        StereoImageView image = (StereoImageView) view.getChildAt(0);
        assertEquals(Arrays.asList(64, 48, 96, 32), Arrays.asList(image.getLeftBitmap().getWidth(),
                image.getLeftBitmap().getHeight(), image.getRightBitmap().getWidth(), image.getRightBitmap().getHeight()));
        assertEquals(1, view.getDelegate().mode);
        assertEquals(1, view.getDelegate().popOut);
        // Center crop, the default: a 4:3 image in a 2:1 view keeps the width and overflows the height.
        assertEquals(1f, image.getScaleX(), 0f);
        // A 200x100 view has aspect 2 and a 64x48 image has aspect 4/3. Keeping the width means
        // scaling the height by 2 ÷ 4/3 = 1.5.
        assertEquals(1.5f, image.getScaleY(), 1e-6f);
    }

    @Test
    public void dynamicSurfacesTakeManifestLayersAndGiveThemBack() throws Exception {
        // As the package's factory builds the manager: layer names from the launcher's manifest entry.
        DynamicSurfaceManager manager = (DynamicSurfaceManager) host.getViewManager("DynamicSurface");
        // The manager holds the two names in order. The test later expects a freed name to return
        // to the front.
        assertEquals(Arrays.asList("dynamicsurface_0", "dynamicsurface_1"), new ArrayList<>(manager.getSurfaceNames()));
        // The presenters map is live and keyed by surface name, so attachments and removals show
        // up in it without reading it again.
        Map<String, LayerPresenter> layers = ((SurfaceRegistry) manager.getSurfaceSource()).getPresenters();
        ViewGroup root = activity.findViewById(android.R.id.content);

        DynamicSurfaceView first = (DynamicSurfaceView) create("DynamicSurface", 30, "{\"shape\": {\"type\": \"cylinder\","
                + " \"stereoMode\": \"leftRight\"}, \"surfaceWidth\": 200, \"surfaceHeight\": 100, \"enableInput\": true}");
        // Creating the view takes no layer. Only adding it to the window does.
        assertTrue(layers.isEmpty());
        root.addView(first);
        LayerPresenter layer = layers.get("dynamicsurface_0");
        assertSame(first, layer.getOwner());
        // A cylinder shape with a left-right stereo mode is expected to present as a landscape
        // cylinder.
        assertEquals(SurfaceShape.LANDSCAPE_CYLINDER, layer.getParams().getShape());
        assertEquals(StereoLayout.LEFT_RIGHT, layer.getParams().getStereoMode());
        float density = activity.getResources().getDisplayMetrics().density;
        // The width prop is in density-independent units and the layer gets pixels: round(200 ×
        // density).
        assertEquals(Math.round(200 * density), layer.getParams().getWidth());
        assertTrue(layer.getParams().getInputEnabled());
        // Attaching dispatches a single topDisplay event for the view.
        assertEquals(Arrays.asList("topDisplay"), events(30));

        // A shown surface presents again after each props batch.
        update(30, "{\"shape\": {\"type\": \"quad\"}}");
        assertEquals(SurfaceShape.FLAT, layer.getParams().getShape());

        // A bound name creates a presenter under that name and takes none of the dynamic names, so
        // tag 32 can still take dynamicsurface_1.
        DynamicSurfaceView bound = (DynamicSurfaceView) create("DynamicSurface", 31, "{\"boundSurfaceName\": \"shared_panel\"}");
        root.addView(bound);
        assertSame(bound, layers.get("shared_panel").getOwner());
        root.addView(create("DynamicSurface", 32, "{}"));
        try {
            // With both dynamic names in use, a fourth view fails on attach with
            // IllegalStateException.
            root.addView(create("DynamicSurface", 33, "{}"));
            fail("two dynamic surfaces in the manifest");
        } catch (IllegalStateException expected) {
        }

        // A removed view's layer goes away and its name is the next one handed out.
        root.removeView(first);
        // The removed view's presenter is destroyed and its entry leaves the map.
        assertTrue(layer.getDestroyed());
        assertNull(layers.get("dynamicsurface_0"));
        assertEquals("dynamicsurface_0", manager.getSurfaceNames().getFirst());
        try {
            // A bound name may not be one of the dynamic surface names, also when it is changed by
            // an update.
            update(31, "{\"boundSurfaceName\": \"dynamicsurface_1\"}");
            fail("a dynamic surface cannot be bound by name");
        } catch (IllegalArgumentException expected) {
        }
    }
}
