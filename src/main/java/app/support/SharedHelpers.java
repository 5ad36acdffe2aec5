package app.support;

import android.content.ContentValues;

/** Static helpers named as their Java callers name them (SharedHelpers.kt holds the Kotlin ones). */
public final class SharedHelpers {
    private SharedHelpers() {}

    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }

    public static IllegalArgumentException illegalArgument(String message) {
        return new IllegalArgumentException(message);
    }

    public static void putLongValue(ContentValues values, String key, long value) {
        values.put(key, value);
    }
}
