// Stand-in for React Native's ReactSwipeRefreshLayout (named X.SwipeRefreshHost in the tree; androidx
// SwipeRefreshLayout is not served): a container that reports a pull-to-refresh to its listener.
package X;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeRefreshHost extends FrameLayout {
    public Runnable refreshListener;
    public boolean refreshing;

    public SwipeRefreshHost(Context context) {
        super(context);
    }

    /** The user pulled to refresh. */
    public void onRefresh() {
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.run();
        }
    }
}
