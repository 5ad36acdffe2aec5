/*
 * Wraps Rect construction.
 */
package util;

import android.graphics.Rect;

/** Rectangles. */
public final class Rects {
    private Rects() {}

    public static Rect create() {
        return new Rect();
    }
}
