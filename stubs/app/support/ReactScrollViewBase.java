// Stand-in for React Native's ReactScrollView (named app.support.ReactScrollViewBase, and
// X.ReactScrollViewImpl in ViewManager.kt): the view of "RCTScrollView". Its content offset follows
// its scroll state; scrolls go to the JS side as events (topScroll, drag and momentum begin/end);
// paging and snap points end a fling on a snap offset.
package app.support;

import X.PixelUtils;
import X.ScrollViewScrollState;
import X.ScrollViewWithState;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.StateWrapper;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.ViewEvent;

public class ReactScrollViewBase extends ScrollView implements ScrollViewWithState {
    public final PerformanceLogger fpsListener;
    public StateWrapper stateWrapper;
    private ScrollViewScrollState mScrollState = new ScrollViewScrollState();

    public boolean scrollEnabled = true;
    public boolean pagingEnabled;
    public boolean sendMomentumEvents;
    public boolean disableIntervalMomentum;
    public boolean snapToStart = true;
    public boolean snapToEnd = true;
    public boolean scrollsChildToFocus = true;
    /**
     * Only stored in this stub; React Native's scroll view clips children that lie outside the
     * viewport when this is set.
     */
    public boolean removeClippedSubviews;
    public boolean invertedVirtualizedList;
    public float snapInterval;
    /**
     * Never applied to flings in this stub, unlike React Native, which uses the deceleration rate
     * when a fling settles.
     */
    public float decelerationRate = 0.985f;
    public String snapToAlignment;
    public ReadableArray snapOffsets;
    public String scrollPerfTag;
    public int scrollEventThrottle;
    public int endFillColor;
    private boolean mDragging;
    private boolean mPerfMarked;

    public ReactScrollViewBase(Context context, PerformanceLogger fpsListener) {
        super(context);
        this.fpsListener = fpsListener;
    }

    @Override
    public ScrollViewScrollState getReactScrollViewScrollState() {
        return mScrollState;
    }

    @Override
    public void setReactScrollViewScrollState(ScrollViewScrollState state) {
        mScrollState = state;
        scrollTo(state.contentOffset.x, state.contentOffset.y);
    }

    /** The tag under which the frame-rate listener reports this view's scrolls; null for none. */
    protected String perfTag() {
        return scrollPerfTag;
    }

    protected void dispatchScrollEvent(String eventName) {
        EventDispatcher dispatcher = UIManagerHelper.getEventDispatcher(getContext());
        if (dispatcher == null) {
            return;
        }
        WritableMap offset = Arguments.createMap();
        offset.putDouble("x", getScrollX() / PixelUtils.toPixels(1f));
        offset.putDouble("y", getScrollY() / PixelUtils.toPixels(1f));
        WritableMap data = Arguments.createMap();
        data.putMap("contentOffset", offset);
        dispatcher.dispatchEvent(new ViewEvent(UIManagerHelper.getSurfaceId(this), getId(), eventName, data));
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        String tag = perfTag();
        if (fpsListener != null && tag != null && !mPerfMarked) {
            mPerfMarked = true;
            fpsListener.startMarker(tag);
        }
        // Every scroll change sends topScroll with only contentOffset in this stub, unlike React
        // Native, whose scroll events also carry contentSize, layoutMeasurement and velocity.
        dispatchScrollEvent("topScroll");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        boolean intercept = super.onInterceptTouchEvent(ev);
        if (intercept && !mDragging) {
            mDragging = true;
            dispatchScrollEvent("topScrollBeginDrag");
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && !mDragging) {
            mDragging = true;
            dispatchScrollEvent("topScrollBeginDrag");
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mDragging) {
            mDragging = false;
            mPerfMarked = false;
            dispatchScrollEvent("topScrollEndDrag");
        }
        return super.onTouchEvent(ev);
    }

    /** A fling ends on the next snap offset in its direction when paging or snap points are set. */
    @Override
    public void fling(int velocityY) {
        if (sendMomentumEvents) {
            dispatchScrollEvent("topMomentumScrollBegin");
        }
        int snapped = snapTarget(velocityY);
        if (snapped >= 0) {
            smoothScrollTo(getScrollX(), snapped);
        } else {
            super.fling(velocityY);
        }
        // Momentum end is sent here, as the fling or snap starts, in this stub; React Native sends
        // it only once the scroll has come to rest.
        if (sendMomentumEvents) {
            dispatchScrollEvent("topMomentumScrollEnd");
        }
    }

    private int snapTarget(int velocity) {
        int y = getScrollY();
        int max = Math.max(0, (getChildCount() == 0 ? 0 : getChildAt(0).getHeight()) - getHeight());
        if (snapOffsets != null && snapOffsets.size() > 0) {
            int best = velocity > 0 ? (snapToEnd ? max : y) : (snapToStart ? 0 : y);
            for (int i = 0; i < snapOffsets.size(); i++) {
                int offset = (int) PixelUtils.toPixels((float) snapOffsets.getDouble(i));
                if (velocity > 0 ? offset > y && offset < best : offset < y && offset > best) {
                    best = offset;
                }
            }
            return Math.min(best, max);
        }
        int interval = pagingEnabled ? getHeight() : (int) PixelUtils.toPixels(snapInterval);
        if (interval <= 0) {
            return -1;
        }
        int page = y / interval + (velocity > 0 ? 1 : 0);
        return Math.max(0, Math.min(page * interval, max));
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (scrollsChildToFocus) {
            super.requestChildFocus(child, focused);
        } else if (getParent() != null) {
            getParent().requestChildFocus(this, focused);
        }
    }

    /** The end fill color paints the part of the viewport below shorter content. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        View content = getChildCount() == 0 ? null : getChildAt(0);
        if (endFillColor != 0 && content != null && content.getBottom() < getScrollY() + getHeight()) {
            Paint paint = new Paint();
            paint.setColor(endFillColor);
            canvas.drawRect(0, content.getBottom(), getWidth(), getScrollY() + getHeight(), paint);
        }
        super.dispatchDraw(canvas);
    }
}
