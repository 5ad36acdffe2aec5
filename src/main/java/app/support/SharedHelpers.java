package app.support;

import java.util.Map;
import java.util.Collections;
import java.util.HashMap;

/** Collection helpers. */
public final class SharedHelpers {
    private SharedHelpers() {}

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static <K, V> Map<K, V> singletonMapOf(K key, V value) {
        return Collections.singletonMap(key, value);
    }
}
