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

    public static String joinWithSeparator(String first, String second, char separator) {
        return first + separator + second;
    }

    public static String concat(String message, Throwable throwable) {
        return message + throwable;
    }
}
