// Stand-in for React Native's SwipeRefreshLayoutManager (com.facebook.react.views.swiperefresh):
// "AndroidSwipeRefreshLayout". A00 sets its props; its subclass makes the view.
package com.facebook.react.views.swiperefresh;

import X.SwipeRefreshHost;
import app.support.ViewManagerDelegate2;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class SwipeRefreshLayoutManager extends ViewGroupManager<SwipeRefreshHost> {
    public final ViewManagerDelegate2 A00 = new ViewManagerDelegate2(this);

    @ReactProp(name = "refreshing")
    public void setRefreshing(SwipeRefreshHost view, boolean refreshing) {
        // Only stores the flag here; React Native calls the layout's setRefreshing, which shows
        // the spinner.
        view.refreshing = refreshing;
    }

    @ReactProp(name = "enabled", defaultBoolean = true)
    public void setEnabled(SwipeRefreshHost view, boolean enabled) {
        view.setEnabled(enabled);
    }
}
