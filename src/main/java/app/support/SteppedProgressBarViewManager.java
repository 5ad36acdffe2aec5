/*
 * Applies React Native view properties to an OCProgressBar by name: numOfSteps,
 * showProgressPercentage and completedSteps go to the wrapped
 * OCSteppedProgressBarNativeViewManager with a null value replaced by a default, and any other
 * name goes to the superclass.
 */
package app.support;

import android.view.View;

import com.facebook.react.uimanager.BaseViewManager;
import com.lorletix.ocui.ocsteppedprogressbarnative.OCSteppedProgressBarNativeViewManager;
import com.lorletix.ocui.view.performance.OCProgressBar;

public final class SteppedProgressBarViewManager extends ViewManagerDelegate2 {
    /**
     * updateProperty casts this.manager to OCSteppedProgressBarNativeViewManager, so the manager
     * in use must be of that type.
     */
    public SteppedProgressBarViewManager(BaseViewManager baseViewManager) {
        super(baseViewManager);
    }

    @Override
    public final void updateProperty(View view, Object obj, String str) {
        int i;
        int i2;
        if (str.equals("numOfSteps")) {
            OCSteppedProgressBarNativeViewManager oCSteppedProgressBarNativeViewManager = (OCSteppedProgressBarNativeViewManager) this.manager;
            // A null numOfSteps falls back to 1 step; non-null values are converted with
            // IteratorHelper.toInt.
            if (obj != null) {
                i2 = IteratorHelper.toInt(obj);
            } else {
                i2 = 1;
            }
            oCSteppedProgressBarNativeViewManager.setNumOfSteps((OCProgressBar) view, i2);
        } else if (str.equals("showProgressPercentage")) {
            ((OCSteppedProgressBarNativeViewManager) this.manager).setShowProgressPercentage((OCProgressBar) view, ViewManagerDelegate2.toBoolean(obj, false));
        } else if (str.equals("completedSteps")) {
            // A null completedSteps becomes 0, unlike the 1 used for numOfSteps, and
            // showProgressPercentage above passes false as its fallback.
            OCSteppedProgressBarNativeViewManager oCSteppedProgressBarNativeViewManager2 = (OCSteppedProgressBarNativeViewManager) this.manager;
            if (obj != null) {
                i = IteratorHelper.toInt(obj);
            } else {
                i = 0;
            }
            oCSteppedProgressBarNativeViewManager2.setCompletedSteps((OCProgressBar) view, i);
        } else {
            // Property names not matched above, including a misspelt one, are delegated unchanged
            // to the superclass.
            super.updateProperty(view, obj, str);
        }
    }
}
