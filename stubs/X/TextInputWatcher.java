// Stand-in for React Native's text input watcher (named X.TextInputWatcher in the tree): each user
// edit raises the view's event count and goes to the JS side as "topChange" {text, eventCount}.
package X;

import android.text.Editable;
import android.text.TextWatcher;
import app.support.CustomEditText;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.ViewEvent;

public class TextInputWatcher implements TextWatcher {
    private final ThemedReactContext mContext;
    private final CustomEditText mView;

    public TextInputWatcher(ThemedReactContext context, CustomEditText view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mView.settingTextFromState || mView.eventDispatcher == null) {
            return;
        }
        mView.nativeEventCount++;
        WritableNativeMap data = new WritableNativeMap();
        data.putString("text", s.toString());
        data.putInt("eventCount", mView.nativeEventCount);
        mView.eventDispatcher.dispatchEvent(new ViewEvent(mContext.getSurfaceId(), mView.getId(), "topChange", data));
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
