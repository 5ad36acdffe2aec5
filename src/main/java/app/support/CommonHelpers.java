package app.support;

import android.content.ContentValues;

public final class CommonHelpers {
    private CommonHelpers() {}

    public static StringBuilder newBuilder() {
        return new StringBuilder();
    }

    public static IllegalArgumentException illegalArgument(String message) {
        return new IllegalArgumentException(message);
    }

    public static void putLong(ContentValues values, String key, long value) {
        values.put(key, value);
    }
}
