// Stand-in for React Native's refresh listener of the swipe-refresh manager (named X.SwipeListener in
// the tree): "topRefresh" to the JS side.
package X;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.ViewEvent;

public class SwipeListener implements Runnable {
    private final ThemedReactContext mContext;
    private final SwipeRefreshHost mView;

    public SwipeListener(ThemedReactContext context, SwipeRefreshHost view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void run() {
        EventDispatcher dispatcher = UIManagerHelper.getEventDispatcher(mContext);
        if (dispatcher != null) {
            dispatcher.dispatchEvent(new ViewEvent(mContext.getSurfaceId(), mView.getId(), "topRefresh", null));
        }
    }
}
