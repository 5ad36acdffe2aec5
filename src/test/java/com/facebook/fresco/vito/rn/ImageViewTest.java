/*
 * Checks the image view manager registered as RCTImageView through the Fabric UI manager on
 * surface 3, named Gallery. Views are created from JSON props, and their image loads run
 * asynchronously. loadEvents polls the main looper and the event dispatcher until a view's load
 * has ended, so tests assert on the ordered event names that follow a fetch. The tests also cover
 * prop parsing fallbacks, the experimental visibility command, and the path where a prefetch done
 * before the view exists hands its drawable to the view. Feature flags are process-wide and are
 * reset after every test.
 */
package com.facebook.fresco.vito.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Shader;
import app.support.ImageDrawableHolder;
import app.support.OpaqueMarker;
import app.support.ReactNativeFeatureFlagsDefaults;
import app.support.ReactRuntimeHolder;
import app.support.RepeatResizeMode;
import app.support.ScaleType;
import app.support.ViewCallbackLookup;
import app.support.ViewKey;
import app.support.VitoImageView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.mapbuffer.MapBuffer;
import com.facebook.react.fabric.FabricUIManager;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlags;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.Event;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The image view the JS side creates as "RCTImageView", loading its source through the pipeline. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewTest {
    private final ReactHostImpl host = ReactRuntimeHolder.instance.getHost();
    private final FabricUIManager ui = host.getFabricUIManager();
    /**
     * The surface name becomes the prefix of each view's caller context, and surface id 3 is part
     * of the prefetch lookup key.
     */
    private final ThemedReactContext surface =
            new ThemedReactContext(host.getCurrentReactContext(), host.getCurrentReactContext(), "Gallery", 3);

    @After
    public void resetFlags() {
        // Flag overrides outlive a test unless cleared, so the prefetch test's flags are reset
        // before the next test runs.
        ReactNativeFeatureFlags.dangerouslyReset();
    }

    /** The manager as the app's package builds it (the default image config). */
    private static ReactVitoImageManager manager() {
        return new ReactVitoImageManager(new OpaqueMarker() {}, null);
    }

    private VitoImageView create(ReactVitoImageManager manager, int tag, String props) throws Exception {
        return (VitoImageView) ui.createView(manager, surface, tag, (ReadableMap) Arguments.fromJson(props), null);
    }

    /**
     * Writes a blank ARGB PNG of the given size to a temp file, which is deleted when the JVM
     * exits.
     */
    private static String png(int width, int height) throws Exception {
        File file = File.createTempFile("image", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file.toURI().toString().replace("file:/", "file:///");
    }

    /** The view's load events, once its fetch is done. */
    private List<Event> loadEvents(int tag) throws Exception {
        // Polls up to 200 times, 10 ms apart, so about 2 s of sleep in all. Each pass drains the
        // main looper and rebuilds the list from scratch, because the dispatcher keeps every event
        // from earlier passes too.
        List<Event> events = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            events.clear();
            for (Event event : ui.mEventDispatcher.getDispatchedEvents()) {
                if (event.getViewTag() == tag) {
                    events.add(event);
                }
            }
            // Returns only once the last event for the tag is topLoadEnd. An earlier load's end
            // also matches, which is why the failure case takes a sublist after the first load's
            // events.
            if (!events.isEmpty() && "topLoadEnd".equals(events.get(events.size() - 1).getEventName())) {
                return events;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no load end for " + tag + ": " + events);
    }

    private static List<String> names(List<Event> events) {
        List<String> names = new ArrayList<>();
        for (Event event : events) {
            names.add(event.getEventName());
        }
        return names;
    }

    @Test
    public void anImageViewLoadsItsSourceAndReportsTheLoad() throws Exception {
        ReactVitoImageManager manager = manager();
        assertEquals("RCTImageView", manager.getName());
        // topLoad is exported as a direct event whose JS registration name is onLoad.
        assertEquals("onLoad", ((java.util.Map<?, ?>) manager.getExportedCustomDirectEventTypeConstants().get("topLoad"))
                .get("registrationName"));
        String uri = png(8, 6);
        // 4294901760 is 0xffff0000 read as an unsigned int, the red tint asserted below.
        VitoImageView view = create(manager, 3310, "{\"source\": [{\"uri\": \"" + uri + "\", \"width\": 8, \"height\": 6}],"
                + " \"shouldNotifyLoadEvents\": true, \"resizeMode\": \"contain\", \"tintColor\": 4294901760,"
                + " \"borderRadius\": 4, \"internal_analyticTag\": \"hero\"}");
        // The caller context is the surface name and the analytic tag joined by a colon.
        assertEquals("Gallery:hero", view.callerContext);
        assertSame(ScaleType.CONTAIN, view.scaleType);

        List<Event> events = loadEvents(3310);
        // With shouldNotifyLoadEvents on, a successful load reports start, load and end, in that
        // order. The middle event carries the source.
        assertEquals(List.of("topLoadStart", "topLoad", "topLoadEnd"), names(events));
        ReadableMap source = events.get(1).getEventData().getMap("source");
        assertEquals(uri, source.getString("uri"));
        assertEquals(8, source.getInt("width"));
        ImageDrawableHolder image = (ImageDrawableHolder) view.getDrawable();
        assertEquals(6, image.getBitmap().getHeight());
        assertEquals(Integer.valueOf(0xffff0000), image.spec.tintColor);

        // A source that cannot be read is an error; the load still ends.
        ui.synchronouslyUpdateViewOnUIThread(3310, (ReadableMap) Arguments.fromJson(
                "{\"src\": [{\"uri\": \"file:///no/such/image.png\"}], \"resizeMode\": \"repeat\"}"));
        // The dispatcher still holds the first load's three events, so this load's events are at
        // indices 3 to 5. This update passes the source under src rather than source.
        List<Event> failed = loadEvents(3310).subList(3, 6);
        assertEquals(List.of("topLoadStart", "topError", "topLoadEnd"), names(failed));
        assertSame(RepeatResizeMode.instance, view.scaleType);
        // repeat selects the repeat resize mode and also switches the tile mode to REPEAT.
        assertEquals(Shader.TileMode.REPEAT, view.tileMode);

        // Dropped, the view stops hearing its visibility.
        assertNotNull(ViewCallbackLookup.lookup(view));
        ui.dropView(3310);
        // Dropping the view unregisters its visibility callback, so the lookup finds nothing.
        assertNull(ViewCallbackLookup.lookup(view));
    }

    @Test
    public void resizeModesAndMethodsFallBackOnUnknownValues() {
        // fill and a missing value both fall back to COVER.
        assertSame(ScaleType.COVER, ReactVitoImageManager.parseResizeMode("fill"));
        assertSame(ScaleType.COVER, ReactVitoImageManager.parseResizeMode(null));
        assertSame(RepeatResizeMode.instance, ReactVitoImageManager.parseResizeMode("none"));
        // none maps to the repeat resize mode but keeps the CLAMP tile mode; only repeat switches
        // tiling.
        assertEquals(Shader.TileMode.CLAMP, ReactVitoImageManager.parseTileMode("none"));
        // An unrecognised method such as fast falls back to AUTO.
        assertEquals(app.support.ResizeMethod.AUTO, ReactVitoImageManager.parseResizeMethod("fast"));
        assertEquals(app.support.ResizeMethod.SCALE, ReactVitoImageManager.parseResizeMethod("scale"));
    }

    @Test
    public void visibilityCommandIsOffUnlessSwitchedOnAndNeedsItsArgument() throws Exception {
        ReactVitoImageManager manager = manager();
        VitoImageView view = create(manager, 3320, "{}");
        ReadableArray hide = (ReadableArray) Arguments.fromJson("[false]");
        ui.dispatchCommand(3320, "setIsVisible_EXPERIMENTAL", hide);
        // While the flag is off, the command is ignored and the hint keeps its default of true.
        assertTrue(view.visibleHint);

        // visibilityFlag is read when a command is dispatched, so switching it on for the live
        // manager affects the next command.
        manager.visibilityFlag = () -> true;
        ui.dispatchCommand(3320, "setIsVisible_EXPERIMENTAL", hide);
        assertFalse(view.visibleHint);
        try {
            // An empty argument array is rejected with an IllegalArgumentException whose message
            // names the command.
            ui.dispatchCommand(3320, "setIsVisible_EXPERIMENTAL", (ReadableArray) Arguments.fromJson("[]"));
            fail("the command needs the visibility");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("setIsVisible_EXPERIMENTAL"));
        }
    }

    @Test
    public void prefetchedImagesAreTakenByTheirViews() throws Exception {
        // Turns prefetching on and view recycling off for this test only; resetFlags restores both
        // afterwards.
        ReactNativeFeatureFlags.override(new ReactNativeFeatureFlagsDefaults() {
            @Override
            public boolean enableImagePrefetchingAndroid() {
                return true;
            }

            @Override
            public boolean enableViewRecycling() {
                return false;
            }
        });
        ReactVitoImageManager manager = manager();
        String uri = png(5, 5);
        // One prefetch request carrying the PNG's URI and the tag 3330 under which the result is
        // kept.
        MapBuffer entry = new MapBuffer().put(0, uri).put(1, "").put(2, 1).put(3, "auto").put(4, 0.0).put(5, 5).put(6, 5)
                .put(7, 1.0).put(8, true).put(11, 0).put(12, false).put(15, 3330).put(16, 50).put(17, 50);
        ui.prefetchResources(manager, surface, new MapBuffer().put(0, List.of(entry)));
        // Prefetch results are held per surface and tag, here (3, 3330), so a view later created
        // with that tag on this surface can find its result.
        kotlin.Pair<?, ?> prefetched = (kotlin.Pair<?, ?>) manager.prefetcher.prefetchMap.get(new ViewKey(3, 3330));
        assertNotNull(prefetched);
        // The prefetch emits the view's load events by itself, before any view with that tag
        // exists.
        assertEquals(List.of("topLoadStart", "topLoad", "topLoadEnd"), names(loadEvents(3330)));

        VitoImageView view = create(manager, 3330, "{\"source\": [{\"uri\": \"" + uri + "\"}]}");
        // The view takes the prefetched drawable instance instead of loading again. Its spec uses
        // CONTAIN even though the props set no resize mode.
        assertSame(prefetched.getFirst(), view.getDrawable());
        assertEquals(5, ((ImageDrawableHolder) view.getDrawable()).getBitmap().getWidth());
        assertSame(ScaleType.CONTAIN, ((ImageDrawableHolder) view.getDrawable()).spec.scaleType);
    }
}
