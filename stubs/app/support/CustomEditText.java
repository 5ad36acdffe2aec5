// Stand-in for React Native's ReactEditText (named app.support.CustomEditText, and X.TextInputView in
// ViewManager.kt): the view of "AndroidTextInput". Its text comes from the JS side's state; the user's
// edits go back as events through its dispatcher, counted by nativeEventCount. Its font is built
// from family, weight and style; its size in dp is scaled by the font scale when allowed.
package app.support;

import X.TextState;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.events.ViewEvent;
import android.text.method.KeyListener;
import android.text.method.QwertyKeyListener;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.facebook.react.uimanager.StateWrapper;
import com.facebook.react.uimanager.events.EventDispatcher;

public class CustomEditText extends EditText {
    public static final KeyListener defaultKeyListener = QwertyKeyListener.getInstanceForFullKeyboard();

    public StateWrapper stateWrapper;
    public EventDispatcher eventDispatcher;
    public int nativeEventCount;
    /** Set while text from the JS side is applied, so that it is not reported back as an edit. */
    public boolean settingTextFromState;

    public String fontFamily;
    public int fontWeight = 400;
    public boolean italic;
    public float fontSizeDp = 14f;
    public boolean allowFontScaling = true;
    public float maxFontSizeMultiplier = Float.NaN;
    public String submitBehavior;
    public boolean sendsKeyPress;
    public boolean sendsSelectionChange;
    public boolean sendsContentSizeChange;
    public boolean sendsScroll;

    public CustomEditText(Context context) {
        super(context);
        applyFont();
    }

    public int getGravityHorizontal() {
        return getGravity() & (Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
    }

    public void setGravityHorizontal(int gravity) {
        setGravity((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) | gravity);
    }

    /** "go", "next", "none", "previous", "search", "send" or (default) "done" as the IME action. */
    public void setReturnKeyType(String returnKeyType) {
        int action;
        switch (returnKeyType == null ? "done" : returnKeyType) {
            case "go": action = EditorInfo.IME_ACTION_GO; break;
            case "next": action = EditorInfo.IME_ACTION_NEXT; break;
            case "none": action = EditorInfo.IME_ACTION_NONE; break;
            case "previous": action = EditorInfo.IME_ACTION_PREVIOUS; break;
            case "search": action = EditorInfo.IME_ACTION_SEARCH; break;
            case "send": action = EditorInfo.IME_ACTION_SEND; break;
            default: action = EditorInfo.IME_ACTION_DONE; break;
        }
        setImeOptions((getImeOptions() & ~EditorInfo.IME_MASK_ACTION) | action);
    }

    /** Puts the state's text and paragraph settings on the view. */
    public static void applyTextState(TextState state, CustomEditText view) {
        view.settingTextFromState = true;
        try {
            view.setText(state.text);
        } finally {
            view.settingTextFromState = false;
        }
        view.setGravityHorizontal(state.gravity);
        view.setBreakStrategy(state.textBreakStrategy);
        view.setJustificationMode(state.justificationMode);
    }

    /** An index into the view's text, kept within 0..length. */
    public static int clampIndex(CustomEditText view, int index) {
        int length = view.getText() == null ? 0 : view.getText().length();
        return Math.max(0, Math.min(index, length));
    }

    /** Applies family, weight, style and size (dp, scaled by the font scale up to the multiplier). */
    public void applyFont() {
        Typeface base = Typeface.create(fontFamily, Typeface.NORMAL);
        setTypeface(Typeface.create(base, fontWeight, italic));
        float scale = allowFontScaling ? getResources().getConfiguration().fontScale : 1f;
        if (!Float.isNaN(maxFontSizeMultiplier) && maxFontSizeMultiplier >= 1f) {
            scale = Math.min(scale, maxFontSizeMultiplier);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeDp * scale);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (sendsSelectionChange && eventDispatcher != null && !settingTextFromState) {
            WritableNativeMap selection = new WritableNativeMap();
            selection.putInt("start", selStart);
            selection.putInt("end", selEnd);
            WritableNativeMap data = new WritableNativeMap();
            data.putMap("selection", selection);
            eventDispatcher.dispatchEvent(new ViewEvent(UIManagerHelper.getSurfaceId(this), getId(), "topSelectionChange", data));
        }
    }
}
