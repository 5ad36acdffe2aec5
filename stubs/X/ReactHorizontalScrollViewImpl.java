// Stand-in for React Native's ReactHorizontalScrollView (named X.ReactHorizontalScrollViewImpl in the
// tree): the view of "AndroidHorizontalScrollView". Its content offset follows its scroll state;
// scrolls go to the JS side as topScroll events.
package X;

import android.content.Context;
import android.widget.HorizontalScrollView;
import app.support.PerformanceLogger;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.StateWrapper;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.ViewEvent;

public class ReactHorizontalScrollViewImpl extends HorizontalScrollView implements ScrollViewWithState {
    public final PerformanceLogger fpsListener;
    public StateWrapper stateWrapper;
    public String scrollPerfTag;
    private boolean mPerfMarked;
    private ScrollViewScrollState mScrollState = new ScrollViewScrollState();

    public ReactHorizontalScrollViewImpl(Context context, PerformanceLogger fpsListener) {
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

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        String tag = perfTag();
        if (fpsListener != null && tag != null && !mPerfMarked) {
            mPerfMarked = true;
            fpsListener.startMarker(tag);
        }
        EventDispatcher dispatcher = UIManagerHelper.getEventDispatcher(getContext());
        if (dispatcher != null) {
            // Only contentOffset is sent, in dips; React Native's scroll event also carries
            // contentSize, layoutMeasurement, velocity and contentInset.
            WritableMap offset = Arguments.createMap();
            offset.putDouble("x", x / PixelUtils.toPixels(1f));
            offset.putDouble("y", y / PixelUtils.toPixels(1f));
            WritableMap data = Arguments.createMap();
            data.putMap("contentOffset", offset);
            dispatcher.dispatchEvent(new ViewEvent(UIManagerHelper.getSurfaceId(this), getId(), "topScroll", data));
        }
    }
}
