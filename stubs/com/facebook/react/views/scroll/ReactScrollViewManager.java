// Stand-in for React Native's ReactScrollViewManager (com.facebook.react.views.scroll):
// "RCTScrollView". A00 is the frame-rate listener handed to its views.
package com.facebook.react.views.scroll;

import app.support.PerformanceLogger;
import app.support.ReactScrollViewBase;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class ReactScrollViewManager extends ViewGroupManager<ReactScrollViewBase> {
    public final PerformanceLogger A00;

    public ReactScrollViewManager(PerformanceLogger fpsListener) {
        A00 = fpsListener;
    }

    public ReactScrollViewManager() {
        this(null);
    }

    @ReactProp(name = "showsVerticalScrollIndicator", defaultBoolean = true)
    public void setShowsVerticalScrollIndicator(ReactScrollViewBase view, boolean value) {
        view.setVerticalScrollBarEnabled(value);
    }
}
