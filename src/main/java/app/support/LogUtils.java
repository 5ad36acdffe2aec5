/*
 * Thin wrappers over android.util.Log that join a prefix and a value into one message at a fixed
 * level.
 */
package app.support;

import java.util.Map;
import java.util.Collections;
import android.util.Log;

/** Logging helpers. */
public final class LogUtils {
    private LogUtils() {}

    public static void reportInvalid(String prefix, String value) {
        // Always logs under the ReactNative tag, at warning level.
        Log.w("ReactNative", prefix + value);
    }

    public static void logWithPrefix(String prefix, String message, String tag) {
        Log.w(tag, prefix + message);
    }

    public static Map<String, Object> throwableEntry(Throwable throwable, String key) {
        // String.valueOf turns a null throwable into "null", and the returned map cannot be
        // changed.
        return Collections.singletonMap(key, String.valueOf(throwable));
    }

    public static void logMessage(String prefix, String value, String tag) {
        // Logs at error level, unlike the warning-level helpers around it.
        Log.e(tag, prefix + value);
    }

    public static void logFallback(String prefix, String value, String tag) {
        Log.w(tag, prefix + value);
    }

    /** The message and path joined by the separator. */
    public static String formatPath(String message, String path, char separator) {
        // For example ("Saved", "/a/b", ':') gives "Saved:/a/b".
        return message + separator + path;
    }
}
