package app.support;

import java.util.Map;
import java.util.Collections;
import android.util.Log;

/** Logging helpers. */
public final class LogUtils {
    private LogUtils() {}

    public static void reportInvalid(String prefix, String value) {
        Log.w("ReactNative", prefix + value);
    }

    public static void logWithPrefix(String prefix, String message, String tag) {
        Log.w(tag, prefix + message);
    }

    public static Map<String, Object> throwableEntry(Throwable throwable, String key) {
        return Collections.singletonMap(key, String.valueOf(throwable));
    }
}
