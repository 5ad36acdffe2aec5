// Stand-in for React Native's text input editor action listener (named
// X.TextInputEditorActionListener in the tree): the IME action goes to the JS side as
// "topSubmitEditing" {text}, unless the view's submit behavior is "newline"; "blurAndSubmit" also
// takes the focus from the view. The IME then does its default.
package X;

import android.view.KeyEvent;
import android.widget.TextView;
import app.support.CustomEditText;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.ViewEvent;

public class TextInputEditorActionListener implements TextView.OnEditorActionListener {
    private final ThemedReactContext mContext;
    private final CustomEditText mView;

    public TextInputEditorActionListener(ThemedReactContext context, CustomEditText view) {
        mContext = context;
        mView = view;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if ("newline".equals(mView.submitBehavior)) {
            return false;
        }
        if (mView.eventDispatcher != null) {
            WritableNativeMap data = new WritableNativeMap();
            data.putString("text", String.valueOf(mView.getText()));
            mView.eventDispatcher.dispatchEvent(
                    new ViewEvent(mContext.getSurfaceId(), mView.getId(), "topSubmitEditing", data));
        }
        if ("blurAndSubmit".equals(mView.submitBehavior)) {
            mView.clearFocus();
        }
        return false;
    }
}
