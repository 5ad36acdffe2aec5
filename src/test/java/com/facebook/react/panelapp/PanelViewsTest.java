/*
 * Robolectric tests that make each panel view through the React host by its registered name, with
 * props parsed from JSON strings as the JS side would send them, then check the view's class,
 * fields, drawing and the events it dispatches. Before each test, start builds a new activity and
 * resumes the host with it. create hands out a new tag per view, update reapplies props through
 * the Fabric UI manager, and lastEvent reads the newest event the dispatcher recorded. Lengths
 * that props give in dp are compared through px, and color props go in as unsigned decimal ARGB
 * values that the assertions compare in hex.
 */
package com.facebook.react.panelapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import X.PanelButtonInputView;
import X.Photo360PanelView;
import android.app.Activity;
import android.content.ClipData;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Looper;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import app.support.BackgroundRootBlurView;
import app.support.BlurView;
import app.support.CometRouterOverlayView;
import app.support.CutoutView;
import app.support.DragAndDropReceiverView;
import app.support.DragAndDropWrapperView;
import app.support.EdgeFadeView;
import app.support.EmbeddedReactView;
import app.support.FrameNumberOverlayView;
import app.support.GazeInteractionView;
import app.support.PanelAppMarkerView;
import app.support.PanelButton;
import app.support.PanelGradientView;
import app.support.ReactRuntimeHolder;
import app.support.TrackerView;
import com.facebook.quicklog.QuickPerformanceLoggerProvider;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.fabric.StateWrapperImpl;
import com.facebook.react.panelapp.dragdrop.receiver.DragAndDropReceiverViewManager;
import com.facebook.react.panelapp.dragdrop.wrapper.DragAndDropWrapperViewManager;
import com.facebook.react.panelapp.embeddedreactview.EmbeddedReactViewManager;
import com.facebook.react.panelapp.ocphoto360panelviewer.OCPhoto360PanelViewerViewManager;
import com.facebook.react.panelapp.panelbuttoninput.PanelButtonInputViewManager;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.Event;
import com.lorletix.ocui.view.performance.OCProgressBar;
import com.lorletix.ocui.view.performance.OCSpinner;
import com.lorletix.os.AnalyticsEvent;
import com.lorletix.os.UnifiedTelemetryLogger;
import com.lorletix.react.Runtimes;
import com.meta.react.components.cometrouteroverlay.CometRouterOverlayViewManager;
import horizonos.view.ViewExt;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.util.ReflectionHelpers;
import support.CircularProgressBarView;

/** The panel app's view managers, made by name with props as the JS side sends them. */
@RunWith(RobolectricTestRunner.class)
public class PanelViewsTest {
    private ReactHostImpl host;
    private Activity activity;
    /**
     * Tags start at 100 and grow by one for each view made, so views within a test never share a
     * tag; the direct createView call in stateIsKeptByTheViewsThatTakeIt takes one too.
     */
    private int tag = 100;

    /** The app's runtime, whose package names the panel managers; its surfaces are themed by an activity. */
    @Before
    public void start() {
        Runtimes.ofCurrentApplication();
        host = ReactRuntimeHolder.instance.getHost();
        // The activity is fully set up, through resume, before the host is resumed with it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host.onHostResume(activity);
    }

    /**
     * The JSON must be an object, since the parsed result is cast to ReadableMap.
     */
    private static ReadableMap js(String json) throws Exception {
        return (ReadableMap) Arguments.fromJson(json);
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails only where the result is
     * assigned, with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T create(String name, String props) throws Exception {
        return (T) host.createView(name, 1, tag++, js(props));
    }

    private void update(View view, String props) throws Exception {
        // The view is found by its id; updates carry only the changed props, and the later asserts
        // show what each view does with an explicit null.
        host.getFabricUIManager().synchronouslyUpdateViewOnUIThread(view.getId(), js(props));
    }

    private Event lastEvent() {
        List<Event> events = host.getFabricUIManager().mEventDispatcher.getDispatchedEvents();
        // Throws IndexOutOfBoundsException when nothing has been dispatched yet, since the index
        // is then -1.
        return events.get(events.size() - 1);
    }

    private static float px(float dp) {
        // A dp length in pixels at the system display density; at density 2, px(2) is 4.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Test
    public void eachManagerMakesItsViewUnderItsName() throws Exception {
        // Pairs of a registered manager name and the exact class that manager makes; in several
        // rows the name differs from the class name, such as EdgeFade and FcrtTrackerView.
        Object[][] cases = {
            {"OCSpinnerNativeView", OCSpinner.class}, {"OCSteppedProgressBarNativeView", OCProgressBar.class},
            {"CircularProgressBarView", CircularProgressBarView.class}, {"CutoutView", CutoutView.class},
            {"FrameNumberOverlayView", FrameNumberOverlayView.class},
            {"CometRouterOverlayView", CometRouterOverlayView.class}, {"EmbeddedReactView", EmbeddedReactView.class},
            {"OCPhoto360PanelViewer", Photo360PanelView.class},
            {"DragAndDropReceiverView", DragAndDropReceiverView.class},
            {"DragAndDropWrapperView", DragAndDropWrapperView.class},
            {"PanelAppMarkerView", PanelAppMarkerView.class}, {"PanelButtonInputView", PanelButtonInputView.class},
            {"PanelGradientView", PanelGradientView.class}, {"EdgeFade", EdgeFadeView.class},
            {"FcrtTrackerView", TrackerView.class}, {"GazeInteractionView", GazeInteractionView.class},
        };
        for (Object[] c : cases) {
            // Each manager must report the name it is registered under and make exactly the listed
            // class, since a subclass fails assertSame. The shared opacity prop must also come
            // through as the view's alpha.
            assertEquals(c[0], host.getViewManager((String) c[0]).getName());
            View view = create((String) c[0], "{\"opacity\": 0.5}");
            assertSame((String) c[0], c[1], view.getClass());
            assertEquals(c[0].toString(), 0.5f, view.getAlpha(), 0f);
        }
        Map<String, Object> drag = ((DragAndDropReceiverViewManager) host.getViewManager("DragAndDropReceiverView"))
                .getExportedCustomDirectEventTypeConstants();
        // The drop receiver exports six direct events, one for each drag phase that
        // dropReceiverReportsEachDragPhase dispatches; here only the drop's JS handler name is
        // checked.
        assertEquals(6, drag.size());
        assertEquals(Map.of("registrationName", "onDragDrop"), drag.get("topDragDrop"));
        assertEquals(Map.of("registrationName", "onError"),
                ((OCPhoto360PanelViewerViewManager) host.getViewManager("OCPhoto360PanelViewer"))
                        .getExportedCustomDirectEventTypeConstants().get("topError"));
        // The button input's event bubbles, so it is exported with both a bubbled and a captured
        // handler name rather than a single registration name.
        assertEquals(Map.of("phasedRegistrationNames", Map.of("bubbled", "onReceivedInputEvent",
                        "captured", "onReceivedInputEventCapture")),
                ((PanelButtonInputViewManager) host.getViewManager("PanelButtonInputView"))
                        .getExportedCustomBubblingEventTypeConstants().get("topReceivedInputEvent"));
    }

    @Test
    public void drawnViewsTakeTheirProps() throws Exception {
        // With radius 20 and barWidthPercent 10 the stroke is 10% of 20, that is 2 dp, checked
        // through px(2); backgroundColor becomes the bar color, and the view's own background
        // stays null.
        CircularProgressBarView ring = create("CircularProgressBarView", "{\"progress\": 0.25, \"radius\": 20,"
                + " \"barWidthPercent\": 10, \"backgroundColor\": 4278190335, \"gradientColorA\": 4294901760}");
        assertEquals(0.25, ring.getProgress(), 0);
        assertEquals(px(2), ring.strokeWidth(), 0.01f);
        assertEquals(0xff0000ff, ring.getBarColor());
        assertEquals(0xffff0000, ring.getGradientColorA());
        assertNull(ring.getBackground());
        // A null gradientColorA keeps the previous color rather than clearing it, and a progress
        // of 7 is clamped to 1.0.
        update(ring, "{\"gradientColorA\": null, \"progress\": 7}");
        assertEquals(0xffff0000, ring.getGradientColorA());
        assertEquals(1.0, ring.getProgress(), 0);

        CutoutView cutout = create("CutoutView", "{\"clipMarginTop\": 4, \"clipMarginLeft\": 2}");
        // Laid out at 100 by 50, the cutout is inset by the left and top margins only, in px: left
        // px(2), top px(4), right 100, bottom 50.
        cutout.layout(0, 0, 100, 50);
        assertEquals(new RectF(px(2), px(4), 100, 50), cutout.cutoutRect());

        PanelGradientView gradient = create("PanelGradientView", "{\"backgroundColor\": 4278255360,"
                + " \"borderRadius\": 10, \"borderTopLeftRadius\": 4, \"borderBottomEndRadius\": 6}");
        assertEquals(0xff00ff00, gradient.getGradientColor());
        // borderRadius 10 fills each corner that no specific radius names; the expected array has
        // top-left px(4) first and bottom-end px(6) third, with the other two at px(10).
        assertArrayEquals(new float[] {px(4), px(10), px(6), px(10)}, gradient.cornerRadii(), 0.01f);
        // Clearing borderTopLeftRadius falls back to the shared borderRadius of 10, not to 0.
        update(gradient, "{\"borderTopLeftRadius\": null}");
        assertEquals(px(10), gradient.cornerRadii()[0], 0.01f);

        OCProgressBar steps = create("OCSteppedProgressBarNativeView",
                "{\"numOfSteps\": 4, \"completedSteps\": 2, \"showProgressPercentage\": true}");
        // Two of four steps done shows 50% in the percentage view, which showProgressPercentage
        // makes visible.
        assertEquals(4, steps.getProgressBar().getMax());
        assertEquals(2, steps.getProgressBar().getProgress());
        assertEquals("50%", steps.getPercentageView().getText().toString());
        assertEquals(View.VISIBLE, steps.getPercentageView().getVisibility());
        // Null step props reset to one step with none completed.
        update(steps, "{\"numOfSteps\": null, \"completedSteps\": null}");
        assertEquals(1, steps.getNumOfSteps());
        assertEquals(0, steps.getCompletedSteps());

        // With indeterminate false, the progress of 40 is kept as given on the inner progress bar.
        OCSpinner spinner = create("OCSpinnerNativeView", "{\"indeterminate\": false, \"progress\": 40}");
        assertFalse(spinner.mProgressBar.isIndeterminate());
        assertEquals(40, spinner.mProgressBar.getProgress());
        // Determinate, it has a progress drawable to show and is sized by it.
        spinner.mProgressBar.measure(0, 0);
        assertTrue(spinner.mProgressBar.getMeasuredWidth() > 0);
        // With the indeterminate prop null the spinner goes back to indeterminate, and it is left
        // with no background.
        update(spinner, "{\"indeterminate\": null}");
        assertTrue(spinner.mProgressBar.isIndeterminate());
        assertNull(spinner.mProgressBar.getBackground());

        FrameNumberOverlayView frames = create("FrameNumberOverlayView", "{}");
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Each draw counts one frame, so two draws of the same canvas give frame number 2.
        frames.draw(canvas);
        frames.draw(canvas);
        assertEquals(2, frames.getFrameNumber());
    }

    @Test
    public void panelButtonsAreReportedOnlyForTheFilterAndInTheChosenPhase() throws Exception {
        // The filter names menu twice and an unknown nope; the view keeps MENU and A once each, in
        // first-seen order.
        PanelButtonInputView input = create("PanelButtonInputView",
                "{\"inputFilter\": {\"buttons\": [\"menu\", \"nope\", \"a\", \"menu\"]}, \"propagationMode\": \"capture\","
                        + " \"preventCapture\": true}");
        assertEquals(List.of(PanelButton.MENU, PanelButton.A), List.copyOf(input.getPanelButtons()));
        assertTrue(input.getProcessOnCapture());
        View child = new View(activity);
        child.setFocusableInTouchMode(true);
        input.addView(child);
        // The child must hold focus inside the activity so that key events sent to the input have
        // a focused target below it.
        activity.setContentView(input);
        // Pending main-thread work from setContentView runs before focus is requested.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(child.requestFocus());
        int[] childKeys = {0};
        // The listener counts every key it sees and always returns true, so any key that reaches
        // the child is consumed there.
        child.setOnKeyListener((v, code, event) -> ++childKeys[0] > 0);

        // In capture mode with preventCapture, the input handles button A on its way down and
        // reports it as topReceivedInputEvent with button a and action down; the child never sees
        // the key, so its count stays 0.
        assertTrue(input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
        assertEquals("topReceivedInputEvent", lastEvent().getEventName());
        assertEquals("a", lastEvent().getEventData().getString("button"));
        assertEquals("down", lastEvent().getEventData().getString("action"));
        assertEquals(0, childKeys[0]);

        int before = host.getFabricUIManager().mEventDispatcher.getDispatchedEvents().size();
        update(input, "{\"propagationMode\": \"bubble\", \"preventCapture\": false}");
        // In bubble mode the child gets A first and consumes it, so no event is dispatched. B is
        // outside the filter and dispatches none either, so the count stays as it was before the
        // update.
        assertTrue(input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A)));
        assertEquals(1, childKeys[0]);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B));
        assertEquals(before, host.getFabricUIManager().mEventDispatcher.getDispatchedEvents().size());

        // A filter of only unknown names leaves no buttons, which reads as null rather than an
        // empty set, and an unknown propagationMode turns capture processing off.
        update(input, "{\"inputFilter\": {\"buttons\": [\"nope\"]}, \"propagationMode\": \"sideways\"}");
        assertNull(input.getPanelButtons());
        assertFalse(input.getProcessOnCapture());
    }

    @Test
    public void markerReportsItsFirstDrawOnlyWhileActiveAndNamed() throws Exception {
        PanelAppMarkerView marker = create("PanelAppMarkerView", "{\"markerName\": \"home\", \"active\": false}");
        int before = host.getFabricUIManager().mEventDispatcher.getDispatchedEvents().size();
        // Drawing while inactive marks the marker as reported but dispatches nothing; the display
        // event and the telemetry event come only once active is set to true below.
        marker.onDraw();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(marker.getReported());
        assertEquals(before, host.getFabricUIManager().mEventDispatcher.getDispatchedEvents().size());

        update(marker, "{\"active\": true}");
        assertEquals("topDisplay", lastEvent().getEventName());
        // The display event is addressed to the marker's own tag.
        assertEquals(marker.getId(), lastEvent().getViewTag());
        List<AnalyticsEvent> logged = UnifiedTelemetryLogger.getInstance(RuntimeEnvironment.getApplication())
                .getReportedEvents();
        AnalyticsEvent event = logged.get(logged.size() - 1);
        // The telemetry logger records a marker_event whose extras carry the marker name given in
        // the props.
        assertEquals("marker_event", event.getName());
        assertEquals("home", event.getExtras().getString("marker_name"));

        update(marker, "{\"markerName\": null}");
        update(marker, "{\"active\": true}");
        // With the name cleared, setting active again dispatches nothing more: the total stays one
        // above the count taken before the first draw.
        assertEquals(before + 1, host.getFabricUIManager().mEventDispatcher.getDispatchedEvents().size());
    }

    @Test
    public void trackerEndsItsMarkerAtTheFirstDrawAfterItsData() throws Exception {
        // The performance logger's entries are plain strings; the test picks out this tracker's
        // entries by its id, 7001.
        List<String> qpl = QuickPerformanceLoggerProvider.getQPLInstance().getEvents();
        TrackerView tracker = create("FcrtTrackerView", "{\"qplIdentifier\": 7001, \"dataLength\": 0}");
        Canvas canvas = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        tracker.draw(canvas);
        // With dataLength 0, a draw logs nothing for the marker.
        assertFalse(qpl.stream().anyMatch(e -> e.contains("7001")));

        update(tracker, "{\"dataLength\": 3}");
        shadowOf(Looper.getMainLooper()).idle();
        tracker.draw(canvas);
        tracker.draw(canvas);
        // Once data arrives, the next draw logs a data_received point and ends the marker; the
        // second draw adds nothing, so exactly these two entries are expected.
        assertEquals(List.of("point 7001/0 data_received", "end 7001/0 2"),
                qpl.stream().filter(e -> e.contains("7001")).toList());
    }

    @Test
    public void stateIsKeptByTheViewsThatTakeIt() throws Exception {
        StateWrapperImpl state = new StateWrapperImpl(null, null, null);
        EmbeddedReactViewManager embedded = (EmbeddedReactViewManager) host.getViewManager("EmbeddedReactView");
        // The view is made directly through the UI manager, with a themed context over the
        // activity, because create can't pass a state wrapper.
        EmbeddedReactView view = (EmbeddedReactView) host.getFabricUIManager().createView(embedded,
                new ThemedReactContext(host.getCurrentReactContext(), activity, null, 1), tag++,
                js("{\"initialWidth\": 10}"), state);
        assertSame(state, view.getStateWrapper());
        StateWrapperImpl next = new StateWrapperImpl(null, null, null);
        embedded.updateState(view, null, next);
        // The wrapper given to a later updateState is returned as the view's extra data.
        assertSame(next, view.getExtraData());

        CometRouterOverlayView overlay = create("CometRouterOverlayView", "{}");
        ((CometRouterOverlayViewManager) host.getViewManager("CometRouterOverlayView")).updateState(overlay,
                new app.support.ReactShadowNodeRef(js("{}")), state);
        // The overlay's manager stores the given wrapper on the view, where getStateWrapper reads
        // it.
        assertSame(state, overlay.getStateWrapper());
    }

    @Test
    public void overlayChildrenLiveInAContainerShownOverTheWindow() throws Exception {
        CometRouterOverlayViewManager manager =
                (CometRouterOverlayViewManager) host.getViewManager("CometRouterOverlayView");
        CometRouterOverlayView overlay = create("CometRouterOverlayView", "{\"passTouchesThrough\": true}");
        // passTouchesThrough true leaves the container non-clickable, so touches on its empty area
        // are not taken by it.
        assertFalse(overlay.getContainer().isClickable());
        View child = new View(activity);
        manager.addView(overlay, child, 0);
        assertEquals(1, manager.getChildCount(overlay));
        assertSame(child, manager.getChildAt(overlay, 0));
        // The manager puts children into the overlay's container, not into the overlay itself: the
        // manager counts one child while the overlay's own child count stays 0.
        assertEquals(0, overlay.getChildCount());

        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(overlay);
        // Attaching the overlay under the activity's content view moves its container into that
        // same root and registers the overlay with its themed context.
        assertSame(content, overlay.getContainer().getParent());
        ThemedReactContext context = (ThemedReactContext) overlay.getContext();
        assertEquals(List.of(overlay), context.getRegisteredViews());
        // Taken off the screen, the view takes its container along; put back, it shows it again.
        content.removeView(overlay);
        // On detach the container's removal is posted to the root's queue, so the main looper must
        // run before its parent reads null.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(overlay.getContainer().getParent());
        assertTrue(context.getRegisteredViews().isEmpty());
        content.addView(overlay);
        // Reattaching adds the container again, because its parent was cleared.
        assertSame(content, overlay.getContainer().getParent());
        assertEquals(List.of(overlay), context.getRegisteredViews());

        // Dropping the view through the UI manager is expected to take the container off and
        // unregister the overlay, with no looper idle in between.
        host.getFabricUIManager().dropView(overlay.getId());
        assertNull(overlay.getContainer().getParent());
        assertTrue(context.getRegisteredViews().isEmpty());
    }

    @Test
    public void dragWrapperKeepsItsShadowOverlayOutsideItsNativeChildren() throws Exception {
        DragAndDropWrapperViewManager manager = (DragAndDropWrapperViewManager) host.getViewManager("DragAndDropWrapperView");
        DragAndDropWrapperView wrapper = create("DragAndDropWrapperView", "{}");
        View overlay = new View(activity);
        View first = new View(activity);
        manager.addView(wrapper, overlay, 0);
        manager.addView(wrapper, first, 1);
        assertEquals(2, manager.getChildCount(wrapper));
        // The child added at index 0 is kept as the shadow overlay: the manager reports two
        // children while the wrapper holds only the native one.
        assertEquals(1, wrapper.getChildCount());
        assertSame(overlay, manager.getChildAt(wrapper, 0));
        assertSame(first, manager.getChildAt(wrapper, 1));
        manager.removeViewAt(wrapper, 0);
        // Removing at index 0 leaves the shadow overlay in place, and removing at index 1 then
        // takes out the native child.
        assertSame(overlay, wrapper.getShadowOverlay());
        manager.removeViewAt(wrapper, 1);
        assertEquals(0, wrapper.getChildCount());
    }

    @Test
    public void dropReceiverReportsEachDragPhase() throws Exception {
        DragAndDropReceiverView receiver = create("DragAndDropReceiverView", "{}");
        // View has no public getter for its drag listener, so the test reads it by reflection from
        // View's private listener info; this depends on those framework field names.
        View.OnDragListener listener =
                ReflectionHelpers.getField(ReflectionHelpers.getField(receiver, "mListenerInfo"), "mOnDragListener");
        // Actions and event names pair by index, in the order a drag runs.
        int[] actions = {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DRAG_LOCATION,
            DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_EXITED, DragEvent.ACTION_DRAG_ENDED};
        String[] names = {"topDragStart", "topDragEnter", "topDragMove", "topDragDrop", "topDragExit", "topDragEnd"};
        for (int i = 0; i < actions.length; i++) {
            // Every event carries the same position and clip text; x is given in px and reported
            // back in dp, so px(30) comes out as 30.
            DragEvent event = DragEventBuilder.newBuilder().setAction(actions[i]).setX(px(30)).setY(px(12))
                    .setClipData(ClipData.newPlainText("label", "item-9")).setResult(true).build();
            // The listener must take every phase, returning true, for the drag to go on.
            assertTrue(listener.onDrag(receiver, event));
            assertEquals(names[i], lastEvent().getEventName());
            if (actions[i] == DragEvent.ACTION_DROP) {
                assertEquals("item-9", lastEvent().getEventData().getString("data"));
                assertEquals(30, lastEvent().getEventData().getDouble("x"), 0.01);
            }
        }
        // The last event is topDragEnd, and the event's result of true shows up in it as dropped.
        assertTrue(lastEvent().getEventData().getBoolean("dropped"));
    }

    @Test
    public void blurTypeChoosesTheViewAndMasksRegisterTheirRegionInTheRoot() throws Exception {
        // Blur needs a type prop naming a known kind: a missing or unknown type fails with
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> create("Blur", "{\"radius\": 3}"));
        assertThrows(IllegalStateException.class, () -> create("Blur", "{\"type\": \"frosted\"}"));
        BackgroundRootBlurView root = create("Blur", "{\"type\": \"backgroundRoot\"}");
        BlurView mask = create("Blur", "{\"type\": \"backgroundMask\", \"radius\": 8, \"tileMode\": \"MIRROR\","
                + " \"blurOpacity\": 0.5, \"progressiveConfig\": {\"start\": 0.2, \"end\": 0.9}}");
        // A mask made after the root shares the root's state object, and that state points back at
        // the root.
        assertSame(root.state, mask.state);
        assertSame(root, mask.state.root);
        // The radius is given in dp and stored in px, and tileMode names a Shader.TileMode
        // constant.
        assertEquals(px(8), mask.radius, 0.01f);
        assertEquals(Shader.TileMode.MIRROR, mask.tileMode);
        assertEquals(0.5f, mask.blurOpacity, 0f);
        assertEquals(0.9f, mask.progressiveEffect.end, 0f);

        FrameLayout group = new FrameLayout(activity);
        root.addView(group);
        group.addView(mask);
        root.layout(0, 0, 200, 200);
        group.layout(10, 20, 110, 120);
        mask.layout(5, 5, 55, 35);
        BlurView.registerMaskRegion(mask);
        // Offsets add up to root coordinates: the group at (10, 20) plus the mask's (5, 5) to (55,
        // 35) gives (15, 25) to (65, 55).
        assertEquals(new RectF(15, 25, 65, 55), mask.state.maskRegions.get(mask));

        host.getFabricUIManager().dropView(mask.getId());
        // Dropping the mask removes its region, and dropping the root then clears the shared
        // state's root.
        assertTrue(root.state.maskRegions.isEmpty());
        host.getFabricUIManager().dropView(root.getId());
        assertNull(root.state.root);
    }

    @Test
    public void gazePropsGoToTheOneChildAsHoverMetadata() throws Exception {
        shadowOf(activity.getPackageManager()).setSystemFeature("oculus.hardware.standalone_vr", true);
        GazeInteractionView gaze = create("GazeInteractionView", "{\"importantForInteraction\": \"yes\","
                + " \"tooltip\": {\"text\": \"Play\", \"position\": \"bottom\", \"suppressDefaultTooltip\": true}}");
        View child = new View(activity);
        child.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        gaze.addView(child);
        // The props were set before the child existed and are applied to it when it is added; the
        // asserts expect these interaction and tooltip visibility codes.
        assertEquals(1, ViewExt.getImportantForInteraction(child));
        assertEquals("Play", child.getTooltipText());
        assertEquals(11, ViewExt.getTooltipVisibility(child));
        // A second child throws, since the view takes exactly one.
        assertThrows(IllegalStateException.class, () -> gaze.addView(new View(activity)));

        update(gaze, "{\"excludeDescendants\": true, \"hoverEffect\": {\"disabled\": false, \"tintEnabled\": true,"
                + " \"tintColor\": 4278190335, \"tintIntensity\": 0.5, \"highlightEnabled\": false,"
                + " \"contrastEnabled\": false, \"zoomEnabled\": false},"
                + " \"hoverShape\": {\"type\": \"rounded\", \"topLeftRx\": 4, \"bottomRightRy\": 2}}");
        // excludeDescendants changes the child's interaction code to 5, and the hover effect and
        // shape are written as entries of a Bundle under the child's metadata tag.
        assertEquals(5, ViewExt.getImportantForInteraction(child));
        Bundle metadata = (Bundle) child.getTag(com.lorletix.horizonmediaplayer.R.id.hzos_ui_metadata);
        assertEquals(0xff0000ff, metadata.getInt("hzos.ui.hover.tint.color"));
        assertEquals(0.5f, metadata.getFloat("hzos.ui.hover.tint.intensity"), 0f);
        // zoomEnabled false leaves the zoom scale key out rather than writing a default.
        assertFalse(metadata.containsKey("hzos.ui.hover.zoom.scale"));
        assertEquals(1, metadata.getInt("hzos.ui.hover.shape.type"));
        // The rounded shape's radii go into an eight-float array, topLeftRx at index 0 and
        // bottomRightRy at index 5, with unset radii 0.
        assertArrayEquals(new float[] {4, 0, 0, 0, 0, 2, 0, 0},
                metadata.getFloatArray("hzos.ui.hover.shape.rectCorners"), 0f);

        update(gaze, "{\"hoverShape\": {\"type\": \"generic\", \"d\": \"M0 0h10v10a5 5 0 0 1-10 0z\"},"
                + " \"hoverEffect\": null}");
        metadata = (Bundle) child.getTag(com.lorletix.horizonmediaplayer.R.id.hzos_ui_metadata);
        assertEquals(2, metadata.getInt("hzos.ui.hover.shape.type"));
        android.graphics.Region region = metadata.getParcelable("hzos.ui.hover.shape.genericRelative");
        // The SVG path is a 10 by 10 square from the origin, closed by a radius-5 arc bulging
        // below it, so (5, 13) lies in that half-disc and (15, 5) lies right of the square.
        assertTrue(region.contains(5, 5));
        assertTrue(region.contains(5, 13));
        assertFalse(region.contains(15, 5));
        // A null hoverEffect removes the tint entries that were written before.
        assertFalse(metadata.containsKey("hzos.ui.hover.tint.color"));
        // A path whose line command lacks its y value fails to parse, and the update throws.
        assertThrows(RuntimeException.class, () -> update(gaze, "{\"hoverShape\": {\"type\": \"generic\", \"d\": \"M0 0 L5\"}}"));
    }
}
