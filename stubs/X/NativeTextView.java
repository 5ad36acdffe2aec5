// Stand-in for React Native's ReactTextView (named X.NativeTextView in the tree): the view of
// "RCTText", showing the text built from its state.
package X;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import com.facebook.react.views.text.PreparedLayout;

public class NativeTextView extends TextView {
    public ViewVisibility overflowMode = ViewVisibility.VISIBLE;
    public PreparedLayout preparedLayout;
    private Spannable mSpanned;

    public NativeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Text views take no focus and keep their text selectable off until a prop asks for it. */
    public static void initView(NativeTextView view) {
        view.setFocusable(false);
        view.setTextIsSelectable(false);
        view.setGravity(Gravity.TOP | Gravity.START);
    }

    public void setSpanned(Spannable spanned) {
        mSpanned = spanned;
    }

    public Spannable getSpanned() {
        return mSpanned;
    }

    public void setMinimumFontSize(float minimumFontSize) {
        if (minimumFontSize > 0 && getTextSize() < minimumFontSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minimumFontSize);
        }
    }

    public void setText(TextState state) {
        setText(state.text);
        setGravity((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) | state.gravity);
        setBreakStrategy(state.textBreakStrategy);
        setJustificationMode(state.justificationMode);
    }
}
