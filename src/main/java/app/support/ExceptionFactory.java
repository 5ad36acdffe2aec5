package app.support;

import android.util.Log;
import java.io.File;

/** Helpers that build exceptions and messages. */
public final class ExceptionFactory {
    private ExceptionFactory() {}

    public static void logFormatted(String prefix, Object value, String tag) {
        Log.w(tag, prefix + value);
    }

    public static File joinFile(String parent, String child) {
        return new File(parent, child);
    }

    public static IllegalArgumentException illegalArgumentWithDetail(String message, String detail) {
        return new IllegalArgumentException(message + detail);
    }

    public static String formatMessage(String prefix, String suffix, int value) {
        return prefix + value + suffix;
    }

    public static String formatIndexedMessage(String prefix, String middle, String name, String suffix, int index) {
        return prefix + index + middle + name + suffix;
    }

    public static RuntimeException createException(String message, String detail) {
        return new RuntimeException(message + detail);
    }
}
