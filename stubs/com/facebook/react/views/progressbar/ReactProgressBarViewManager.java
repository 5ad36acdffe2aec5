// Stand-in for React Native's ReactProgressBarViewManager (com.facebook.react.views.progressbar):
// "AndroidProgressBar". A00 sets its props; the bar takes them after each batch.
package com.facebook.react.views.progressbar;

import X.ProgressBarView;
import app.support.ViewManagerDelegate2;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Only the indeterminate, progress and animating props are set here; React Native's manager also
 * takes color and styleAttr.
 */
public class ReactProgressBarViewManager extends BaseViewManager<ProgressBarView, LayoutShadowNode> {
    public final ViewManagerDelegate2 A00 = new ViewManagerDelegate2(this);

    @ReactProp(name = "indeterminate", defaultBoolean = true)
    public void setIndeterminate(ProgressBarView view, boolean indeterminate) {
        view.indeterminate = indeterminate;
    }

    @ReactProp(name = "progress")
    public void setProgress(ProgressBarView view, double progress) {
        view.progress = progress;
    }

    @ReactProp(name = "animating", defaultBoolean = true)
    public void setAnimating(ProgressBarView view, boolean animating) {
        view.animating = animating;
    }

    @Override
    public void onAfterUpdateTransaction(ProgressBarView view) {
        view.apply();
    }
}
