/*
 * Builds the app's masked text input through the Fabric UI manager as the JS side would, then
 * checks its props, its mask, its change events and its keyboard hooks. Every test starts in
 * create, which also asserts that the manager registers as "AndroidTextInput", so a renamed
 * manager fails every test at once. update sends prop diffs through the same UI manager, and
 * changes reads the dispatcher's recorded events back as the topChange texts of one tag. Host and
 * UI manager come from one shared holder, so each test uses its own tag to keep its events apart
 * from any others the dispatcher holds.
 */
package com.facebook.react.panelapp.textinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import app.support.MaskedEditText;
import app.support.ReactRuntimeHolder;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.fabric.FabricUIManager;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.Event;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The masked text input the JS side creates as "AndroidTextInput". */
@RunWith(RobolectricTestRunner.class)
public class TextInputTest {
    /**
     * Taken from the holder's single instance, so every test in the class works against the same
     * host and UI manager.
     */
    private final ReactHostImpl host = ReactRuntimeHolder.instance.getHost();
    private final FabricUIManager ui = host.getFabricUIManager();

    /** The manager as the app's package builds it. */
    private ActivityAppTextInputManager manager() {
        // Every call builds a new manager bound to the host's current React context.
        return new ActivityAppTextInputManager(host.getCurrentReactContext());
    }

    private MaskedEditText create(int tag, String props) throws Exception {
        ActivityAppTextInputManager manager = manager();
        assertEquals("AndroidTextInput", manager.getName());
        // Each view is themed on surface 1, with the host's current context as both base and
        // current context.
        ThemedReactContext context = new ThemedReactContext(host.getCurrentReactContext(), host.getCurrentReactContext(), null, 1);
        // createView applies the JSON props before it returns, so the view already reflects them.
        // The null last argument passes no state wrapper. The cast throws ClassCastException if
        // the manager makes another view type.
        return (MaskedEditText) ui.createView(manager, context, tag, (ReadableMap) Arguments.fromJson(props), null);
    }

    private void update(int tag, String props) throws Exception {
        // Only the keys named in props are sent, so every other prop keeps its value. A JSON null
        // resets a prop to its setter default.
        ui.synchronouslyUpdateViewOnUIThread(tag, (ReadableMap) Arguments.fromJson(props));
    }

    private List<String> changes(int tag) {
        List<String> texts = new ArrayList<>();
        // Walks all recorded events in dispatch order and keeps the text of topChange events for
        // this tag only, so the last element is the latest text.
        for (Event event : ui.mEventDispatcher.getDispatchedEvents()) {
            if (event.getViewTag() == tag && "topChange".equals(event.getEventName())) {
                texts.add(event.getEventData().getString("text"));
            }
        }
        return texts;
    }

    @Test
    public void maskedInputTakesItsPropsAndReportsMaskedText() throws Exception {
        MaskedEditText view = create(3110, "{\"mask\": \"(999) 999-9999\", \"placeholder\": \"Phone\","
                + " \"keyboardType\": \"phone-pad\", \"fontSize\": 20, \"color\": 4294901760, \"returnKeyType\": \"next\","
                + " \"keyboardOffsetY\": 12.5, \"hitSlop\": {\"left\": 2, \"top\": 3, \"right\": 4, \"bottom\": 5.9}}");
        assertEquals("Phone", view.getHint());
        // Compared only under the class mask, so any variation or flag bits set alongside the
        // phone class do not affect the check.
        assertEquals(InputType.TYPE_CLASS_PHONE, view.getInputType() & InputType.TYPE_MASK_CLASS);
        // JSON carries the color as the unsigned number 4294901760. That is 0xffff0000, which as a
        // Java int is negative and is what the view reports.
        assertEquals(0xffff0000, view.getCurrentTextColor());
        assertEquals(12.5f, view.getKeyboardOffsetY(), 0f);
        // disableCompositionUnderlines is not in the props, so this true is the default, unlike
        // the explicit false in the next test.
        assertTrue(view.getDisableCompositionUnderlines());
        float density = view.getResources().getDisplayMetrics().density;
        // fontSize is in dp. At density 2, a size of 20 would read back as 40 px.
        assertEquals(20 * density, view.getTextSize(), 0.01f);
        // Left, top and right are rounded after scaling, but bottom is truncated. At density 1,
        // 5.9 gives 5, where rounding would give 6.
        assertEquals(new Rect(Math.round(2 * density), Math.round(3 * density), Math.round(4 * density), (int) (5.9f * density)),
                view.getHitSlopRect());

        // Eleven digits meet ten digit slots: the mask yields (555) 123-4567 and the trailing 8 is
        // dropped.
        view.setText("55512345678");
        assertEquals("(555) 123-4567", view.getText().toString());
        // Each call to changes rebuilds the list from the dispatcher, so both calls see the same
        // events.
        assertEquals("(555) 123-4567", changes(3110).get(changes(3110).size() - 1));

        // Dropped, the view no longer applies its mask.
        ui.dropView(3110);
        // Before the drop, these three digits would have been shaped by the mask. Here they come
        // back exactly as set.
        view.setText("555");
        assertEquals("555", view.getText().toString());
    }

    @Test
    public void textTheJsSideSetsTakesTheMask() throws Exception {
        MaskedEditText view = create(3140, "{\"mask\": \"999-999\"}");
        // Seven digits against six slots give 555-123 with the 4 dropped, so text set by a JS
        // command is masked the same way as text set natively.
        ui.dispatchCommand(3140, "setTextAndSelection", (ReadableArray) Arguments.fromJson("[0, \"5551234\", 7, 7]"));
        assertEquals("555-123", view.getText().toString());
    }

    @Test
    public void propsFallBackToTheirDefaults() throws Exception {
        // A plain number for hitSlop applies the same inset to all four sides.
        MaskedEditText view = create(3120, "{\"secureTextEntry\": true, \"disableCompositionUnderlines\": false,"
                + " \"showSoftInputOnFocus\": false, \"maxLength\": 3, \"hitSlop\": 6}");
        assertTrue(view.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertFalse(view.getDisableCompositionUnderlines());
        assertFalse(view.getShowSoftInputOnFocus());
        view.setText("abcdef");
        // maxLength 3 cuts the six characters down to the first three.
        assertEquals("abc", view.getText().toString());
        // A single number is truncated after scaling, not rounded.
        int slop = (int) (6 * view.getResources().getDisplayMetrics().density);
        assertEquals(new Rect(slop, slop, slop, slop), view.getHitSlopRect());

        // A cleared prop takes the setter's default; a hitSlop of another type is ignored, null clears it.
        update(3120, "{\"disableCompositionUnderlines\": null, \"showSoftInputOnFocus\": null, \"secureTextEntry\": null,"
                + " \"hitSlop\": \"wide\"}");
        // Each null restores a default: underlines disabled, soft input shown on focus, and no
        // password transformation.
        assertTrue(view.getDisableCompositionUnderlines());
        assertTrue(view.getShowSoftInputOnFocus());
        assertFalse(view.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The string "wide" leaves the earlier rect as it was instead of clearing it.
        assertEquals(new Rect(slop, slop, slop, slop), view.getHitSlopRect());
        update(3120, "{\"hitSlop\": null}");
        assertNull(view.getHitSlopRect());
    }

    @Test
    public void theShellKeyboardsKeysReachTheInput() throws Exception {
        // blurAndSubmit makes the action key both submit the text and give up focus.
        MaskedEditText view = create(3130, "{\"submitBehavior\": \"blurAndSubmit\"}");
        view.setText("hello");
        view.requestFocus();
        view.onKeyboardActionKey();
        List<Event> events = ui.mEventDispatcher.getDispatchedEvents();
        // Reading size minus 2 assumes nothing else is dispatched after the blur, so submit must
        // be second to last.
        Event submit = events.get(events.size() - 2);
        assertEquals("topSubmitEditing", submit.getEventName());
        assertEquals("hello", submit.getEventData().getString("text"));
        // "blurAndSubmit": the submit takes the focus away.
        assertEquals("topBlur", events.get(events.size() - 1).getEventName());
        assertFalse(view.isFocused());

        view.requestFocus();
        // This private IME command clears focus and reports itself handled.
        assertTrue(view.onPrivateIMECommand("com.meta.vrshell.ime.DismissKeyboard", new Bundle()));
        assertFalse(view.isFocused());
        // Any other command is left unhandled, and a null Bundle is accepted.
        assertFalse(view.onPrivateIMECommand("other", null));
    }
}
