/*
 * Before each draw, re-registers the blur view's mask region inside a systrace section and returns
 * true so the draw goes ahead.
 */
package app.support;

import android.os.Trace;
import android.view.ViewTreeObserver;

public final class BlurViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final BlurView blurView;

    public BlurViewPreDrawListener(BlurView blurView) {
        this.blurView = blurView;
    }

    @Override
    public final boolean onPreDraw() {
        Trace.beginSection("BlurViewBackgroundMask.registerMaskRegion");
        BlurView.registerMaskRegion(blurView);
        Trace.endSection();
        return true;
    }
}
