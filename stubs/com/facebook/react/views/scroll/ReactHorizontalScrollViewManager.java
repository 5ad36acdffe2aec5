// Stand-in for React Native's ReactHorizontalScrollViewManager (com.facebook.react.views.scroll):
// "AndroidHorizontalScrollView". A00 is the frame-rate listener handed to its views.
package com.facebook.react.views.scroll;

import X.ReactHorizontalScrollViewImpl;
import app.support.PerformanceLogger;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class ReactHorizontalScrollViewManager extends ViewGroupManager<ReactHorizontalScrollViewImpl> {
    public final PerformanceLogger A00;

    public ReactHorizontalScrollViewManager(PerformanceLogger fpsListener) {
        A00 = fpsListener;
    }

    public ReactHorizontalScrollViewManager() {
        this(null);
    }

    @ReactProp(name = "showsHorizontalScrollIndicator", defaultBoolean = true)
    public void setShowsHorizontalScrollIndicator(ReactHorizontalScrollViewImpl view, boolean value) {
        view.setHorizontalScrollBarEnabled(value);
    }

    @ReactProp(name = "scrollPerfTag")
    public void setScrollPerfTag(ReactHorizontalScrollViewImpl view, String value) {
        view.scrollPerfTag = value;
    }
}
