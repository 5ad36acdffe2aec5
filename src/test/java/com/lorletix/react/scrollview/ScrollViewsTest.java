/*
 * Tests the vertical, horizontal and refresh-layout managers by creating their views through the
 * Fabric UI manager and laying them out in a 100 by 100 box over larger content. It then feeds the
 * views joystick, touch and wheel events. Results are read back in three ways: as scroll offsets,
 * as the events the dispatcher recorded for a view's tag, and as the perf markers the fps logger
 * collected. JUnit builds a new instance for each test, so the markers list starts empty every
 * time while the host stays the shared one.
 */
package com.lorletix.react.scrollview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import X.OculusHorizontalScrollView;
import X.SwipeAndScrollRefreshView;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import app.support.PerformanceLogger;
import app.support.ReactRuntimeHolder;
import app.support.ReactScrollViewImpl;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.fabric.FabricUIManager;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.Event;
import com.lorletix.react.swiperefresh.SwipeAndScrollRefreshLayoutManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The scroll views the JS side creates by name, with their props and events. */
@RunWith(RobolectricTestRunner.class)
public class ScrollViewsTest {
    private final ReactHostImpl host = ReactRuntimeHolder.instance.getHost();
    private final FabricUIManager ui = host.getFabricUIManager();
    private final List<String> markers = new ArrayList<>();
    /**
     * The logger is a lambda that appends each marker name to markers, so index 0 holds the first
     * view that logged and index 1 the next.
     */
    private final PerformanceLogger fps = markers::add;

    /** The managers as the app's package builds them (the fps listener, default fps on). */
    private ViewManager<?, ?> manager(String name) {
        // Builds a fresh manager on each call; any name other than the two scroll views gets the
        // refresh-layout manager, which is how AndroidSwipeRefreshLayout is served.
        switch (name) {
            case "RCTScrollView": return new ScrollViewManager(fps, true);
            case "AndroidHorizontalScrollView": return new HorizontalScrollViewManager(fps, true);
            default: return new SwipeAndScrollRefreshLayoutManager(0);
        }
    }

    private View create(String name, int tag, String props) throws Exception {
        ViewManager<?, ?> manager = manager(name);
        // Guards the switch: the name asked for must be the one the chosen manager reports.
        assertEquals(name, manager.getName());
        ThemedReactContext context = new ThemedReactContext(host.getCurrentReactContext(), host.getCurrentReactContext(), null, 1);
        // The view is created straight from the manager with the parsed props, so tests reach it
        // by tag through ui afterwards.
        return ui.createView(manager, context, tag, (ReadableMap) Arguments.fromJson(props), null);
    }

    private static void layOut(ViewGroup view, int contentWidth, int contentHeight) {
        // Scroll views measure their content unbounded along the scroll axis: its minimum size counts.
        FrameLayout content = new FrameLayout(view.getContext());
        content.setMinimumWidth(contentWidth);
        content.setMinimumHeight(contentHeight);
        view.addView(content, new ViewGroup.LayoutParams(contentWidth, contentHeight));
        // Both axes are EXACTLY 100, so 1000 pixels of content leave a scroll range of 1000 - 100
        // = 900, the value scrollToEnd is checked against.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
    }

    /**
     * Builds a single-pointer ACTION_MOVE from a joystick source, with the stick's deflection in
     * AXIS_X and AXIS_Y on the usual -1 to 1 scale; (0, 0) is a centred stick.
     */
    private static MotionEvent joystick(float x, float y) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, x);
        coords.setAxisValue(MotionEvent.AXIS_Y, y);
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, properties, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
    }

    /**
     * Collects, in dispatch order, the names of recorded events whose view tag matches, leaving
     * out the events of other tests' views.
     */
    private List<String> events(int tag) {
        List<String> names = new ArrayList<>();
        for (Event event : ui.mEventDispatcher.getDispatchedEvents()) {
            if (event.getViewTag() == tag) {
                names.add(event.getEventName());
            }
        }
        return names;
    }

    @Test
    public void scrollViewsScrollByJoystickAndReportTheirScrolls() throws Exception {
        // The props cover the joystick rate, the indicator, the border, a pointer-event flag and a
        // testID, and each is checked on the view below.
        ReactScrollViewImpl vertical = (ReactScrollViewImpl) create("RCTScrollView", 3211,
                "{\"joystickDecelerationRate\": 0.5, \"showsVerticalScrollIndicator\": false, \"borderWidth\": 2,"
                + " \"borderColor\": 4294901760, \"onPointerEnter\": true, \"testID\": \"list\"}");
        assertFalse(vertical.isVerticalScrollBarEnabled());
        assertEquals(0.5f, vertical.joystick.decelerationRate, 0f);
        // A border width and color give the view a GradientDrawable background.
        assertTrue(vertical.getBackground() instanceof GradientDrawable);
        assertEquals("list", BaseViewManager.viewProps(vertical).get("testID"));
        assertTrue(BaseViewManager.hasPointerEventFlag(vertical, app.support.PointerEventFlags.ENTER));

        layOut(vertical, 100, 1000);
        // A full downward deflection is consumed and scrolls at once.
        assertTrue(vertical.dispatchGenericMotionEvent(joystick(0f, 1f)));
        int held = vertical.getScrollY();
        assertTrue(held > 0);
        // Released, the stick's last step keeps going and slows down.
        vertical.dispatchGenericMotionEvent(joystick(0f, 0f));
        // One second of main-looper time lets the coasting that follows the release run.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(vertical.getScrollY() > held);
        assertTrue(events(3211).contains("topScroll"));
        // With no scrollPerfTag the vertical view logs ScrollView; the horizontal one below logs
        // its tag, shelf, as the second marker.
        assertEquals("ScrollView", markers.get(0));

        OculusHorizontalScrollView horizontal = (OculusHorizontalScrollView) create("AndroidHorizontalScrollView", 3212,
                "{\"scrollPerfTag\": \"shelf\"}");
        layOut(horizontal, 1000, 100);
        horizontal.dispatchGenericMotionEvent(joystick(1f, 0f));
        assertTrue(horizontal.getScrollX() > 0);
        assertTrue(events(3212).contains("topScroll"));
        assertEquals("shelf", markers.get(1));
    }

    @Test
    public void joystickScrollingCanBeTurnedOffAndANaNRateKeepsTheRate() throws Exception {
        // With joystickScrollEnabled false the event is not consumed and the offset stays at 0.
        ReactScrollViewImpl view = (ReactScrollViewImpl) create("RCTScrollView", 3221, "{\"joystickScrollEnabled\": false}");
        layOut(view, 100, 1000);
        assertFalse(view.dispatchGenericMotionEvent(joystick(0f, 1f)));
        assertEquals(0, view.getScrollY());

        // A null rate sent after 0.7 leaves 0.7 in place rather than resetting it.
        ui.synchronouslyUpdateViewOnUIThread(3221, (ReadableMap) Arguments.fromJson("{\"joystickDecelerationRate\": 0.7}"));
        ui.synchronouslyUpdateViewOnUIThread(3221, (ReadableMap) Arguments.fromJson("{\"joystickDecelerationRate\": null}"));
        assertEquals(0.7f, view.joystick.decelerationRate, 0f);
    }

    @Test
    public void aDragOutsideTheWindowDoesNotScroll() throws Exception {
        ReactScrollViewImpl view = (ReactScrollViewImpl) create("RCTScrollView", 3231, "{\"preventScrollOutsideWindow\": true}");
        layOut(view, 100, 1000);
        long now = SystemClock.uptimeMillis();
        // Down at y 90, then a move to y -200, which is above the view, is ignored under
        // preventScrollOutsideWindow; the later move to y 10, inside the view, drags up by 80 and
        // scrolls.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 90, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 50, -200, 0));
        assertEquals(0, view.getScrollY());
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 50, 10, 0));
        assertTrue(view.getScrollY() > 0);
    }

    @Test
    public void pagingEndsAFlingOnAPage() throws Exception {
        ReactScrollViewImpl view = (ReactScrollViewImpl) create("RCTScrollView", 3241,
                "{\"pagingEnabled\": true, \"sendMomentumEvents\": true}");
        layOut(view, 100, 1000);
        // Starting from 130, a downward fling with paging on stops at 200, the next page edge when
        // pages are the view's 100 pixel height.
        view.scrollTo(0, 130);
        view.fling(500);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(200, view.getScrollY());
        assertTrue(events(3241).contains("topMomentumScrollBegin"));
    }

    @Test
    public void scrollToEndScrollsToTheEndOfTheContent() throws Exception {
        View vertical = create("RCTScrollView", 3261, "{}");
        layOut((ViewGroup) vertical, 100, 1000);
        // The end is 900 on each axis: 1000 pixels of content minus the 100 pixel view.
        ui.dispatchCommand(3261, "scrollToEnd", (ReadableArray) Arguments.fromJson("[false]"));
        View horizontal = create("AndroidHorizontalScrollView", 3262, "{}");
        layOut((ViewGroup) horizontal, 1000, 100);
        ui.dispatchCommand(3262, "scrollToEnd", (ReadableArray) Arguments.fromJson("[false]"));
        assertEquals(900, vertical.getScrollY());
        assertEquals(900, horizontal.getScrollX());
    }

    @Test
    public void refreshLayoutRefreshesOnAScrollUpAtTheTopOnly() throws Exception {
        // The refresh layout judges by its child list's offset: a wheel-up at offset 50 does not
        // refresh, while one at 0 does.
        SwipeAndScrollRefreshView view = (SwipeAndScrollRefreshView) create("AndroidSwipeRefreshLayout", 3251, "{}");
        ReactScrollViewImpl list = (ReactScrollViewImpl) create("RCTScrollView", 3252, "{}");
        layOut(list, 100, 1000);
        view.addView(list);
        list.scrollTo(0, 50);
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        // An AXIS_VSCROLL of +1 from a mouse source is a wheel turned upward.
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, 1f);
        long now = SystemClock.uptimeMillis();
        MotionEvent wheelUp = MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, properties,
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0);
        view.onGenericMotionEvent(wheelUp);
        assertFalse(events(3251).contains("topRefresh"));

        list.scrollTo(0, 0);
        assertTrue(view.onGenericMotionEvent(wheelUp));
        assertEquals(List.of("topRefresh"), events(3251));
        assertTrue(view.refreshing);
        // While refreshing, another scroll does not refresh again; the JS side ends it by the prop.
        view.onGenericMotionEvent(wheelUp);
        ui.synchronouslyUpdateViewOnUIThread(3251, (ReadableMap) Arguments.fromJson("{\"refreshing\": false}"));
        assertFalse(view.refreshing);
        assertSame(1, events(3251).size());
    }
}
