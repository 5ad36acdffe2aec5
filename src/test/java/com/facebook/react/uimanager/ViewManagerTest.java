/*
 * Runs stock framework view managers through the Fabric UI manager and checks the rules they
 * share. Props reach the setters, and a null prop restores its default. Each manager has its name
 * and makes its own view class. Dropped views are reused only with the recycling flag on, and only
 * on the same surface. State maps set the text of text and text-input views and the offsets of
 * scroll views. create builds views on a chosen surface from JSON props. flags overrides two
 * feature flags, and the @After hook resets them after every test.
 */
package com.facebook.react.uimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import X.ReactHorizontalScrollViewImpl;
import X.ReactViewGroup;
import X.ScrollViewScrollState;
import X.SwitchView;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import app.support.CustomEditText;
import com.lorletix.horizonmediaplayer.R;
import app.support.ModalHostView;
import app.support.ReactNativeFeatureFlagsDefaults;
import app.support.ReactRuntimeHolder;
import app.support.ReactScrollViewBase;
import com.facebook.catalyst.views.gradient.ReactAxialGradientManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.common.mapbuffer.MapBuffer;
import com.facebook.react.fabric.FabricUIManager;
import com.facebook.react.fabric.StateWrapperImpl;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlags;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.views.modal.ReactModalHostManager;
import com.facebook.react.views.progressbar.ReactProgressBarViewManager;
import com.facebook.react.views.safeareaview.ReactSafeAreaViewManager;
import com.facebook.react.views.scroll.ReactHorizontalScrollContainerViewManager;
import com.facebook.react.views.scroll.ReactHorizontalScrollViewManager;
import com.facebook.react.views.scroll.ReactScrollViewManager;
import com.facebook.react.views.swiperefresh.SwipeRefreshLayoutManager;
import com.facebook.react.views.switchview.ReactSwitchManager;
import com.facebook.react.views.text.PreparedLayoutTextViewManager;
import com.facebook.react.views.text.ReactTextViewManager;
import com.facebook.react.views.text.SelectableTextViewManager;
import com.facebook.react.views.textinput.ReactTextInputManager;
import com.facebook.react.views.unimplementedview.ReactUnimplementedViewManager;
import com.facebook.react.views.view.ReactViewManager;
import java.util.List;
import kotlin.KotlinNothingValueException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the tree's ViewManager.kt, run as the runtime's UI manager runs them. */
@RunWith(RobolectricTestRunner.class)
public class ViewManagerTest {
    private final ReactHostImpl host = ReactRuntimeHolder.instance.getHost();
    private final FabricUIManager ui = host.getFabricUIManager();
    /**
     * System density converts the dp values in props into the pixel values views report.
     */
    private final float density = Resources.getSystem().getDisplayMetrics().density;

    @After
    public void resetFlags() {
        // ReactNativeFeatureFlags is static, so without this reset an override from flags would
        // carry into later tests.
        ReactNativeFeatureFlags.dangerouslyReset();
    }

    private ThemedReactContext surface(int surfaceId) {
        // Each surface id gets its own context. View reuse depends on the surface, as the
        // recycling test shows.
        return new ThemedReactContext(host.getCurrentReactContext(), host.getCurrentReactContext(), null, surfaceId);
    }

    private static ReadableMap json(String json) throws Exception {
        return (ReadableMap) Arguments.fromJson(json);
    }

    private View create(ViewManager<?, ?> manager, int surfaceId, int tag, String props) throws Exception {
        // Passes no state wrapper. Tests that need state call ui.createView themselves.
        return ui.createView(manager, surface(surfaceId), tag, json(props), null);
    }

    private static void flags(boolean recycling, boolean culling) {
        // Subclasses the defaults so only these two flags change and every other flag keeps its
        // default value.
        ReactNativeFeatureFlags.override(new ReactNativeFeatureFlagsDefaults() {
            @Override
            public boolean enableViewRecycling() {
                return recycling;
            }

            @Override
            public boolean enableViewCulling() {
                return culling;
            }
        });
    }

    @Test
    public void propsGoThroughTheSettersAndAClearedPropGetsItsDefault() throws Exception {
        // noSuchProp is an unknown key. It is skipped without making creation fail.
        View view = create(new ReactViewManager(), 1, 10, "{\"opacity\": 0.5, \"backgroundColor\": 4278255360,"
                + " \"transform\": [{\"translateX\": 10}, {\"rotate\": \"90deg\"}], \"noSuchProp\": 1}");
        assertEquals(10, view.getId());
        assertEquals(0.5f, view.getAlpha(), 0f);
        // 4278255360 is the unsigned JSON form of 0xff00ff00.
        assertEquals(0xff00ff00, ((ColorDrawable) view.getBackground()).getColor());
        // translateX is in dp: at density 2, 10 reads back as 20 px.
        assertEquals(10 * density, view.getTranslationX(), 0.01f);
        assertEquals(90f, view.getRotation(), 0.01f);

        ui.synchronouslyUpdateViewOnUIThread(10, json("{\"opacity\": null, \"transform\": null}"));
        // A null opacity gives alpha 1, not the earlier 0.5, and a null transform clears the
        // translation.
        assertEquals(1f, view.getAlpha(), 0f);
        assertEquals(0f, view.getTranslationX(), 0f);

        // A manager's own delegate passes props it does not set to the setters; the batch ends in A0e.
        X.ProgressBarView bar = (X.ProgressBarView) create(new ReactProgressBarViewManager(), 1, 11,
                "{\"indeterminate\": false, \"progress\": 0.25, \"opacity\": 0.5}");
        assertFalse(bar.getProgressBar().isIndeterminate());
        // The fraction 0.25 reads back as 250, so the bar works on a scale of 0 to 1000.
        assertEquals(250, bar.getProgressBar().getProgress());
        // opacity is not one of the bar's own props, yet it still reaches the base setter.
        assertEquals(0.5f, bar.getAlpha(), 0f);
    }

    @Test
    public void frameworkManagersHaveTheirNamesAndViews() throws Exception {
        // Each row holds a manager, its expected name, and the exact class of the view it makes.
        // RCTText appears twice, so names need not be unique.
        Object[][] cases = {
            {new ReactViewManager(), "RCTView", ReactViewGroup.class},
            {new ReactHorizontalScrollContainerViewManager(), "AndroidHorizontalScrollContentView", ReactViewGroup.class},
            {new ReactTextViewManager(), "RCTText", X.NativeTextView.class},
            {new SelectableTextViewManager(), "RCTSelectableText", X.NativeTextView.class},
            {new PreparedLayoutTextViewManager(), "RCTText", com.facebook.react.views.text.PreparedLayoutTextView.class},
            {new ReactTextInputManager(), "AndroidTextInput", CustomEditText.class},
            {new ReactSwitchManager(), "AndroidSwitch", SwitchView.class},
            {new ReactProgressBarViewManager(), "AndroidProgressBar", X.ProgressBarView.class},
            {new ReactScrollViewManager(), "RCTScrollView", ReactScrollViewBase.class},
            {new ReactHorizontalScrollViewManager(), "AndroidHorizontalScrollView", ReactHorizontalScrollViewImpl.class},
            {new ReactSafeAreaViewManager(), "RCTSafeAreaView", X.SafeAreaView.class},
            {new ReactModalHostManager(), "RCTModalHostView", ModalHostView.class},
            {new ReactUnimplementedViewManager(), "UnimplementedNativeView", X.UnimplementedView.class},
            {new ReactAxialGradientManager(), "RCTAxialGradientView", X.AxialGradientView.class},
            {new RootViewManager(), "RootView", FrameLayout.class},
        };
        // Tags count up from 100, so no two views made here share a tag.
        int tag = 100;
        for (Object[] c : cases) {
            ViewManager<?, ?> manager = (ViewManager<?, ?>) c[0];
            assertEquals(c[1], manager.getName());
            // assertSame compares the Class objects, so a subclass of the expected class fails.
            // The name is the failure message.
            assertSame(c[1].toString(), c[2], create(manager, 1, tag++, "{}").getClass());
        }
        CustomEditText input = (CustomEditText) create(new ReactTextInputManager(), 1, tag++, "{}");
        assertEquals(0, input.getInputType() & 0x20000);
        // With no props, the IME action under its mask is Done.
        assertEquals(EditorInfo.IME_ACTION_DONE, input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        assertFalse(((SwitchView) create(new ReactSwitchManager(), 1, tag++, "{}")).getShowText());
        ModalHostView modal = (ModalHostView) create(new ReactModalHostManager(), 1, tag++, "{}");
        // The modal holds the UI manager's own dispatcher, which is why its events show up in the
        // list below.
        assertSame(ui.mEventDispatcher, modal.getEventDispatcher());
        // The listeners are called directly with null, show first and then cancel, so topShow and
        // topRequestClose must be the last two events in that order.
        modal.showListener.onShow(null);
        modal.dismissListener.onCancel(null);
        List<Event> events = ui.mEventDispatcher.getDispatchedEvents();
        assertEquals("topShow", events.get(events.size() - 2).getEventName());
        assertEquals("topRequestClose", events.get(events.size() - 1).getEventName());

        assertEquals("AndroidSwipeRefreshLayout", new SwipeRefreshLayoutManager().getName());
        // The base swipe-refresh manager throws KotlinNothingValueException when asked to make a
        // view; fail runs only if creation succeeds.
        try {
            create(new SwipeRefreshLayoutManager(), 1, tag, "{}");
            fail("only the subclass makes swipe-refresh views");
        } catch (KotlinNothingValueException expected) {
        }
    }

    @Test
    public void droppedViewsAreReusedOnTheirOwnSurfaceOnlyWhenRecyclingIsOn() throws Exception {
        ReactViewManager plain = new ReactViewManager();
        // With default flags, a dropped view is not handed out again.
        View first = create(plain, 1, 20, "{}");
        ui.dropView(20);
        assertNotSame(first, create(plain, 1, 21, "{}"));

        flags(true, false);
        ReactViewManager manager = new ReactViewManager();
        View view = create(manager, 1, 30, "{\"opacity\": 0.5}");
        // The view gets a parent so the test can check that reuse detaches it.
        new FrameLayout(view.getContext()).addView(view);
        ui.dropView(30);
        // Same manager and surface as the dropped view, but a new tag and empty props.
        View reused = create(manager, 1, 31, "{}");
        assertSame(view, reused);
        // The reused view takes the new tag as its id, no longer has a parent, and is back at
        // alpha 1 because the new props leave opacity out.
        assertEquals(31, reused.getId());
        assertNull(reused.getParent());
        assertEquals(1f, reused.getAlpha(), 0f);

        ui.dropView(31);
        // A view dropped on surface 1 is not reused on surface 2.
        assertNotSame(view, create(manager, 2, 32, "{}"));
        // After surface 1 is stopped, even surface 1 gets a new view.
        ui.stopSurface(1);
        assertNotSame(view, create(manager, 1, 33, "{}"));
    }

    @Test
    public void textInputStateSetsTextAndRestoresTheCursorOnlyForCurrentState() throws Exception {
        ReactTextInputManager manager = new ReactTextInputManager();
        // The nested maps carry the text "hello" and the break strategy "simple" that are checked
        // below. The value under key 3 is what applyState passes as eventCount.
        MapBuffer state = new MapBuffer().put(0, new MapBuffer().put(0, "hello")).put(1, new MapBuffer().put(2, "simple"))
                .put(3, 0);
        CustomEditText input = (CustomEditText) ui.createView(manager, surface(1), 40, json("{\"textAlign\": \"center\"}"),
                new StateWrapperImpl(null, state, null));
        assertEquals("hello", input.getText().toString());
        assertEquals(Layout.BREAK_STRATEGY_SIMPLE, input.getBreakStrategy());
        assertEquals(1, input.getGravityHorizontal());
        assertEquals(0, input.getPaddingLeft());

        // After the state update, the cursor at 3 moves to 9 in the longer text instead of staying
        // at 3.
        input.setSelection(3);
        applyState(manager, input, "hello world", 0);
        assertEquals(9, input.getSelectionStart());

        input.getText().append("!");
        // One native edit raises the input's event count to 1 and dispatches topChange with the
        // full text.
        assertEquals(1, input.nativeEventCount);
        List<Event> events = ui.mEventDispatcher.getDispatchedEvents();
        Event change = events.get(events.size() - 1);
        assertEquals("topChange", change.getEventName());
        assertEquals("hello world!", change.getEventData().getString("text"));

        input.setSelection(5);
        // Count 0 now trails the input's count of 1. The text is still replaced, but the selection
        // is not set to 1.
        applyState(manager, input, "abcdefgh", 0);
        assertEquals("abcdefgh", input.getText().toString());
        assertTrue(input.getSelectionStart() != 1);
    }

    @Test
    public void textStateSetsTheTextAndTagsItsLinksForAccessibility() throws Exception {
        // The callback runs over the text. It marks any text starting with http as a URLSpan, and
        // that span gives the accessibility links counted below.
        ReactTextViewManager manager = new ReactTextViewManager(text -> {
            if (text.toString().startsWith("http")) {
                text.setSpan(new URLSpan(text.toString()), 0, text.length(), 0);
            }
        });
        MapBuffer plain = new MapBuffer().put(0, new MapBuffer().put(0, "plain").put(1, "right"))
                .put(1, new MapBuffer().put(2, "balanced").put(6, 0.0));
        X.NativeTextView text = (X.NativeTextView) ui.createView(manager, surface(1), 60, json("{}"),
                new StateWrapperImpl(null, plain, null));
        assertEquals("plain", text.getText().toString());
        assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Layout.BREAK_STRATEGY_BALANCED, text.getBreakStrategy());
        // Plain text gets no accessibility links tag.
        assertNull(text.getTag(R.id.accessibility_links));

        MapBuffer link = new MapBuffer().put(0, new MapBuffer().put(0, "https://example.invalid/"))
                .put(1, new MapBuffer().put(6, 0.0));
        // Without createView, the two calls go in order: updateState returns extra data, and
        // updateExtraData applies it to the view.
        Object extra = manager.updateState(text, new app.support.ReactShadowNodeRef(json("{}")),
                new StateWrapperImpl(null, link, null));
        manager.updateExtraData(text, extra);
        // One span gives one link entry.
        assertEquals(1, ((X.AccessibilityLinks) text.getTag(R.id.accessibility_links)).entries.size());
    }

    private static void applyState(ReactTextInputManager manager, CustomEditText input, String text, int eventCount)
            throws Exception {
        // Key 1 is left empty, so this state gives no break strategy.
        MapBuffer state = new MapBuffer().put(0, new MapBuffer().put(0, text)).put(1, new MapBuffer()).put(3, eventCount);
        Object extra = manager.updateState(input, new app.support.ReactShadowNodeRef(json("{}")),
                new StateWrapperImpl(null, state, null));
        manager.updateExtraData(input, extra);
    }

    @Test
    public void scrollStateMovesTheViewOnlyWithCullingOnAndNoScrollInProgress() throws Exception {
        ReactScrollViewManager manager = new ReactScrollViewManager();
        // The offsets are in dp and are truncated after scaling. At density 2, contentOffsetTop
        // 30.9 becomes 61 px and scrollAwayPaddingTop 5.5 becomes 11.
        ReadableNativeMap offsets = (ReadableNativeMap) json("{\"contentOffsetLeft\": 0, \"contentOffsetTop\": 30.9,"
                + " \"scrollAwayPaddingTop\": 5.5, \"scrollAwayPaddingBottom\": 0}");
        ReactScrollViewBase view = (ReactScrollViewBase) create(manager, 1, 50, "{}");
        // With no flags set, the update leaves the scroll offset at 0.
        manager.updateState(view, null, new StateWrapperImpl(offsets, null, null));
        assertEquals(0, view.getReactScrollViewScrollState().contentOffset.y);

        flags(false, true);
        // With culling on, the same offsets are applied and the state is marked finished.
        manager.updateState(view, null, new StateWrapperImpl(offsets, null, null));
        ScrollViewScrollState state = view.getReactScrollViewScrollState();
        assertEquals((int) (30.9f * density), state.contentOffset.y);
        assertEquals((int) (5.5f * density), state.scrollAwayPaddingTop);
        assertTrue(state.finished);

        view.setReactScrollViewScrollState(new ScrollViewScrollState(new Point(), new Point(), 0.9f, 0, 0, false, false, true));
        // Once this scroll state is installed, the same update no longer moves the view, even with
        // culling on.
        manager.updateState(view, null, new StateWrapperImpl(offsets, null, null));
        assertEquals(0, view.getReactScrollViewScrollState().contentOffset.y);
    }
}
