// Stand-in for React Native's ReactScrollView (named app.support.ReactScrollViewBase, and
// X.ReactScrollViewImpl in ViewManager.kt): the view of "RCTScrollView". Its content offset follows
// its scroll state.
package app.support;

import X.ScrollViewScrollState;
import X.ScrollViewWithState;
import android.content.Context;
import android.widget.ScrollView;
import com.facebook.react.uimanager.StateWrapper;

public class ReactScrollViewBase extends ScrollView implements ScrollViewWithState {
    public final PerformanceLogger fpsListener;
    public StateWrapper stateWrapper;
    private ScrollViewScrollState mScrollState = new ScrollViewScrollState();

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
}
