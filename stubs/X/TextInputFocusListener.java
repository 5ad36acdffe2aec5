// Stand-in for React Native's text input focus listener (named X.TextInputFocusListener in the
// tree): "topFocus" / "topBlur" to the JS side.
package X;

import android.view.View;
import app.support.CustomEditText;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.ViewEvent;

public class TextInputFocusListener implements View.OnFocusChangeListener {
    private final ThemedReactContext mContext;
    private final CustomEditText mView;

    public TextInputFocusListener(ThemedReactContext context, CustomEditText view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (mView.eventDispatcher != null) {
            mView.eventDispatcher.dispatchEvent(
                    new ViewEvent(mContext.getSurfaceId(), mView.getId(), hasFocus ? "topFocus" : "topBlur", null));
        }
    }
}
