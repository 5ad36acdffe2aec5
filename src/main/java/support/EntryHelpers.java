/*
 * Holds small helpers for map entries.
 */
package support;

import java.util.Map;

/** Map entry helpers. */
public final class EntryHelpers {
    private EntryHelpers() {}

    /**
     * The argument order is value, map, key, unlike Map.put.
     */
    public static <K, V> void putEntry(V value, Map<K, V> map, K key) {
        map.put(key, value);
    }

    public static String keyAsString(Map.Entry entry) {
        // A key that is not a String throws ClassCastException.
        return (String) entry.getKey();
    }
}
