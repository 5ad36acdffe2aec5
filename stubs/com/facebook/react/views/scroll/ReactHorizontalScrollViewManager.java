// Stand-in for React Native's ReactHorizontalScrollViewManager (com.facebook.react.views.scroll):
// "AndroidHorizontalScrollView". A00 is the frame-rate listener handed to its views; the JS side's
// command scrollTo [x, y, animated] (dp) scrolls them, scrollToEnd [animated] to the right end of
// their content.
package com.facebook.react.views.scroll;

import X.PixelUtils;
import X.ReactHorizontalScrollViewImpl;
import app.support.PerformanceLogger;
import com.facebook.react.bridge.ReadableArray;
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

    @Override
    public void receiveCommand(ReactHorizontalScrollViewImpl view, ReadableArray args, String commandId) {
        int x;
        int y;
        boolean animated;
        if ("scrollTo".equals(commandId)) {
            x = (int) PixelUtils.toPixels((float) args.getDouble(0));
            y = (int) PixelUtils.toPixels((float) args.getDouble(1));
            animated = args.size() > 2 && args.getBoolean(2);
        } else if ("scrollToEnd".equals(commandId) && view.getChildCount() > 0) {
            x = view.getChildAt(0).getWidth() + view.getPaddingRight();
            y = view.getScrollY();
            animated = args.size() > 0 && args.getBoolean(0);
        } else {
            // Any other command, flashScrollIndicators among them, is ignored here, and so is
            // scrollToEnd on a view without a child, whereas React Native's command helper throws
            // for an unknown command.
            return;
        }
        if (animated) {
            view.smoothScrollTo(x, y);
        } else {
            view.scrollTo(x, y);
        }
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
