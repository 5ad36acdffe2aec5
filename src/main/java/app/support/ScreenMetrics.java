/*
 * Reads the system Resources, so callers need no Context; the metrics are fetched afresh on each
 * call.
 */
package app.support;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The screen's metrics (density). */
public final class ScreenMetrics {
    private ScreenMetrics() {}

    public static DisplayMetrics current() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
