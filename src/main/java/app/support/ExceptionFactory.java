package app.support;

import android.util.Log;

/** Helpers that build exceptions and messages. */
public final class ExceptionFactory {
    private ExceptionFactory() {}

    public static void logFormatted(String prefix, Object value, String tag) {
        Log.w(tag, prefix + value);
    }

    public static IllegalArgumentException illegalArgumentWithDetail(String message, String detail) {
        return new IllegalArgumentException(message + detail);
    }
}
