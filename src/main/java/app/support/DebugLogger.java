package app.support;

import android.util.Log;

/** Debug logging. */
public final class DebugLogger {
    private DebugLogger() {}

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
