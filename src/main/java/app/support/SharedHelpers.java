package app.support;

import java.util.ArrayList;
import java.util.HashMap;

/** Collection helpers. */
public final class SharedHelpers {
    private SharedHelpers() {}

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<>();
    }

    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }
}
