// Stand-in for React Native's ReactHorizontalScrollView (named X.ReactHorizontalScrollViewImpl in the
// tree): the view of "AndroidHorizontalScrollView". Its content offset follows its scroll state.
package X;

import android.content.Context;
import android.widget.HorizontalScrollView;
import app.support.PerformanceLogger;
import com.facebook.react.uimanager.StateWrapper;

public class ReactHorizontalScrollViewImpl extends HorizontalScrollView implements ScrollViewWithState {
    public final PerformanceLogger fpsListener;
    public StateWrapper stateWrapper;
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
}
