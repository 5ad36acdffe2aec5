// Stand-in for React Native's ReactScrollViewScrollState (named X.ScrollViewScrollState in the
// tree): where a scroll view is and what its scroll is doing.
package X;

import android.graphics.Point;

public class ScrollViewScrollState {
    public final Point finalScrollPosition;
    public final Point contentOffset;
    public final float deceleration;
    public final int scrollAwayPaddingTop;
    public final int scrollAwayPaddingBottom;
    public final boolean canceled;
    public final boolean finished;
    public final boolean inProgress;

    public ScrollViewScrollState(Point finalScrollPosition, Point contentOffset, float deceleration,
            int scrollAwayPaddingTop, int scrollAwayPaddingBottom, boolean canceled, boolean finished,
            boolean inProgress) {
        this.finalScrollPosition = finalScrollPosition;
        this.contentOffset = contentOffset;
        this.deceleration = deceleration;
        this.scrollAwayPaddingTop = scrollAwayPaddingTop;
        this.scrollAwayPaddingBottom = scrollAwayPaddingBottom;
        this.canceled = canceled;
        this.finished = finished;
        this.inProgress = inProgress;
    }

    public ScrollViewScrollState() {
        this(new Point(), new Point(), 0.985f, 0, 0, false, true, false);
    }
}
