// Stand-in for React Native's focus listener of BaseViewManager (named X.FocusChangeWrapper in the
// tree): tells the JS side of focus and blur, then calls the listener the view had before.
package X;

import android.view.View;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.ViewEvent;

public class FocusChangeWrapper implements View.OnFocusChangeListener {
    public View.OnFocusChangeListener delegate;

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EventDispatcher dispatcher = UIManagerHelper.getEventDispatcher(view.getContext());
        if (dispatcher != null) {
            dispatcher.dispatchEvent(new ViewEvent(UIManagerHelper.getSurfaceId(view), view.getId(),
                    hasFocus ? "topFocus" : "topBlur", null));
        }
        if (delegate != null) {
            delegate.onFocusChange(view, hasFocus);
        }
    }
}
