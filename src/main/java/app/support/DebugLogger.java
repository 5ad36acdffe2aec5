package app.support;

import android.util.Log;

/** Debug logging. */
public final class DebugLogger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static boolean isEnabled(DebugLogger logger) {
        return logger != null;
    }

    public void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
