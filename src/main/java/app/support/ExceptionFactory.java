package app.support;

import android.util.Log;

/** Helpers that build exceptions and messages. */
public final class ExceptionFactory {
    private ExceptionFactory() {}

    public static void logFormatted(String prefix, Object value, String tag) {
        Log.w(tag, prefix + value);
    }

    public static IllegalStateException illegalState(String message) {
        return new IllegalStateException(message);
    }

    public static UnsupportedOperationException unsupported(String message) {
        return new UnsupportedOperationException(message);
    }
}
