/*
 * Creates a Handler bound to the main looper, so work posted to it runs on the UI thread.
 */
package app.support;

import android.os.Handler;
import android.os.Looper;

/** Handler helpers called as HandlerUtils.x(..). */
public final class HandlerUtils {
    private HandlerUtils() {}

    public static Handler createMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
