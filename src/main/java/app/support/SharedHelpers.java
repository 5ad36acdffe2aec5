package app.support;

import android.content.ContentValues;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** String builder helpers. */
public final class SharedHelpers {
    private SharedHelpers() {}

    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }

    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<>();
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static IllegalArgumentException illegalArgument(String message) {
        return new IllegalArgumentException(message);
    }

    public static void putLongValue(ContentValues values, String key, long value) {
        values.put(key, value);
    }

    public static <K, V> Map<K, V> singletonMapOf(K key, V value) {
        return Collections.singletonMap(key, value);
    }
}
