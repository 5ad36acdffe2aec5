// Stand-in for React Native's ReactScrollViewManager (com.facebook.react.views.scroll):
// "RCTScrollView". A00 is the frame-rate listener handed to its views. Its setters put the scroll
// props on the view; the JS side's command scrollTo [x, y, animated] (dp) scrolls it, scrollToEnd
// [animated] to the bottom of its content.
package com.facebook.react.views.scroll;

import X.PixelUtils;
import app.support.PerformanceLogger;
import app.support.ReactScrollViewBase;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.ViewBorders;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import android.view.View;

public class ReactScrollViewManager extends ViewGroupManager<ReactScrollViewBase> {
    public final PerformanceLogger A00;

    public ReactScrollViewManager(PerformanceLogger fpsListener) {
        A00 = fpsListener;
    }

    public ReactScrollViewManager() {
        this(null);
    }

    @Override
    public void receiveCommand(ReactScrollViewBase view, ReadableArray args, String commandId) {
        int x;
        int y;
        boolean animated;
        if ("scrollTo".equals(commandId)) {
            x = (int) PixelUtils.toPixels((float) args.getDouble(0));
            y = (int) PixelUtils.toPixels((float) args.getDouble(1));
            animated = args.size() > 2 && args.getBoolean(2);
        } else if ("scrollToEnd".equals(commandId) && view.getChildCount() > 0) {
            x = view.getScrollX();
            y = view.getChildAt(0).getHeight() + view.getPaddingBottom();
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

    @ReactProp(name = "showsVerticalScrollIndicator", defaultBoolean = true)
    public void setShowsVerticalScrollIndicator(ReactScrollViewBase view, boolean value) {
        view.setVerticalScrollBarEnabled(value);
    }

    @ReactProp(name = "scrollEnabled", defaultBoolean = true)
    public void setScrollEnabled(ReactScrollViewBase view, boolean value) {
        view.scrollEnabled = value;
    }

    @ReactProp(name = "pagingEnabled")
    public void setPagingEnabled(ReactScrollViewBase view, boolean value) {
        view.pagingEnabled = value;
    }

    @ReactProp(name = "snapToInterval")
    public void setSnapToInterval(ReactScrollViewBase view, float value) {
        view.snapInterval = value;
    }

    @ReactProp(name = "snapToOffsets")
    public void setSnapToOffsets(ReactScrollViewBase view, ReadableArray value) {
        view.snapOffsets = value;
    }

    @ReactProp(name = "snapToStart", defaultBoolean = true)
    public void setSnapToStart(ReactScrollViewBase view, boolean value) {
        view.snapToStart = value;
    }

    @ReactProp(name = "snapToEnd", defaultBoolean = true)
    public void setSnapToEnd(ReactScrollViewBase view, boolean value) {
        view.snapToEnd = value;
    }

    @ReactProp(name = "snapToAlignment")
    public void setSnapToAlignment(ReactScrollViewBase view, String value) {
        view.snapToAlignment = value;
    }

    @ReactProp(name = "disableIntervalMomentum")
    public void setDisableIntervalMomentum(ReactScrollViewBase view, boolean value) {
        view.disableIntervalMomentum = value;
    }

    @ReactProp(name = "decelerationRate")
    public void setDecelerationRate(ReactScrollViewBase view, float value) {
        view.decelerationRate = value;
    }

    @ReactProp(name = "sendMomentumEvents")
    public void setSendMomentumEvents(ReactScrollViewBase view, boolean value) {
        view.sendMomentumEvents = value;
    }

    @ReactProp(name = "scrollsChildToFocus", defaultBoolean = true)
    public void setScrollsChildToFocus(ReactScrollViewBase view, boolean value) {
        view.scrollsChildToFocus = value;
    }

    @ReactProp(name = "removeClippedSubviews")
    public void setRemoveClippedSubviews(ReactScrollViewBase view, boolean value) {
        view.removeClippedSubviews = value;
    }

    @ReactProp(name = "isInvertedVirtualizedList")
    public void setIsInvertedVirtualizedList(ReactScrollViewBase view, boolean value) {
        view.invertedVirtualizedList = value;
    }

    @ReactProp(name = "scrollPerfTag")
    public void setScrollPerfTag(ReactScrollViewBase view, String value) {
        view.scrollPerfTag = value;
    }

    @ReactProp(name = "scrollEventThrottle")
    public void setScrollEventThrottle(ReactScrollViewBase view, int value) {
        view.scrollEventThrottle = value;
    }

    @ReactProp(name = "endFillColor", customType = "Color")
    public void setBottomFillColor(ReactScrollViewBase view, int color) {
        view.endFillColor = color;
        view.invalidate();
    }

    @ReactProp(name = "persistentScrollbar")
    public void setPersistentScrollbar(ReactScrollViewBase view, boolean value) {
        view.setScrollbarFadingEnabled(!value);
    }

    @ReactProp(name = "overScrollMode")
    public void setOverScrollMode(ReactScrollViewBase view, String value) {
        view.setOverScrollMode("always".equals(value) ? View.OVER_SCROLL_ALWAYS
                : "never".equals(value) ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_IF_CONTENT_SCROLLS);
    }

    /** "visible" lets children draw outside the viewport; anything else clips them. */
    @ReactProp(name = "overflow")
    public void setOverflow(ReactScrollViewBase view, String value) {
        view.setClipChildren(!"visible".equals(value));
    }

    @ReactProp(name = "contentOffset", customType = "Point")
    public void setContentOffset(ReactScrollViewBase view, ReadableMap value) {
        if (value != null) {
            view.scrollTo((int) PixelUtils.toPixels((float) value.getDouble("x")),
                    (int) PixelUtils.toPixels((float) value.getDouble("y")));
        }
    }

    @ReactProp(name = "maintainVisibleContentPosition")
    public void setMaintainVisibleContentPosition(ReactScrollViewBase view, ReadableMap value) {
        // The value is only stored in the view's props in this stub, whereas React Native's scroll
        // view uses it to keep the first visible child in place while content above it changes.
        BaseViewManager.viewProps(view).put("maintainVisibleContentPosition", value);
    }

    @ReactProp(name = "pointerEvents")
    public void setPointerEvents(ReactScrollViewBase view, String value) {
        BaseViewManager.viewProps(view).put("pointerEvents", value);
        view.scrollEnabled = !"none".equals(value) && !"box-none".equals(value);
    }

    /** A length in dp; or {start, end}, of which the longer is used. */
    @ReactProp(name = "fadingEdgeLength")
    public void setFadingEdgeLength(ReactScrollViewBase view, Dynamic value) {
        double length = 0;
        if (value.getType() == ReadableType.Number) {
            length = value.asDouble();
        } else if (value.getType() == ReadableType.Map) {
            ReadableMap map = value.asMap();
            length = Math.max(map.hasKey("start") ? map.getDouble("start") : 0, map.hasKey("end") ? map.getDouble("end") : 0);
        }
        view.setVerticalFadingEdgeEnabled(length > 0);
        view.setFadingEdgeLength((int) PixelUtils.toPixels((float) length));
    }

    @ReactProp(name = "borderStyle")
    public void setBorderStyle(ReactScrollViewBase view, String value) {
        ViewBorders.setStyle(view, value);
    }

    public void setBorderWidth(ReactScrollViewBase view, int edge, float width) {
        ViewBorders.setWidth(view, edge, width);
    }

    public void setBorderColor(ReactScrollViewBase view, int edge, Integer color) {
        ViewBorders.setColor(view, edge, color);
    }

    public void setBorderRadius(ReactScrollViewBase view, int corner, float radius) {
        ViewBorders.setRadius(view, corner, radius);
    }
}
