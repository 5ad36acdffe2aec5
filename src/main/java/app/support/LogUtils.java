package app.support;

import android.util.Log;

/** Logging helpers. */
public final class LogUtils {
    private LogUtils() {}

    public static void logWithPrefix(String prefix, String message, String tag) {
        Log.w(tag, prefix + message);
    }
}
