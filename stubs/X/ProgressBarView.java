// Stand-in for React Native's ProgressBarContainerView (named X.ProgressBarView in the tree): the
// view of "AndroidProgressBar", a container of an Android progress bar.
package X;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressBarView extends FrameLayout {
    public boolean indeterminate = true;
    public boolean animating = true;
    public double progress;
    private final ProgressBar mProgressBar;

    public ProgressBarView(Context context) {
        super(context);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(1000);
        addView(mProgressBar);
    }

    /** Puts indeterminate, progress (0..1) and animating on the bar. */
    public void apply() {
        mProgressBar.setIndeterminate(indeterminate);
        mProgressBar.setProgress((int) (progress * 1000));
        mProgressBar.setVisibility(animating ? VISIBLE : INVISIBLE);
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }
}
