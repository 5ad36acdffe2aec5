package app.support;

import android.os.SystemProperties;

/** Debug switches read from system properties. */
public final class DebugFlags {
    private DebugFlags() {}

    public static String get(String key) {
        return SystemProperties.get(key);
    }

    /** The property's value, "" when it is not set. */
    public static String getString(String key) {
        return SystemProperties.get(key);
    }
}
