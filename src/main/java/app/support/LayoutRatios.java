/*
 * Divides the given width by the view's height: 1920 over a height of 1080 gives about 1.78.
 */
package app.support;

import android.view.View;

/** Aspect ratios of views. */
public final class LayoutRatios {
    private LayoutRatios() {}

    /** width / the view's height; not finite for a view without a height. */
    public static float ratio(View view, float width) {
        return width / view.getHeight();
    }
}
