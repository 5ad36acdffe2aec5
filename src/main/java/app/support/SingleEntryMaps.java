/*
 * Builds a HashMap with one entry that the caller may still add to or remove from.
 */
package app.support;

import java.util.HashMap;
import java.util.Map;

/** A mutable map holding one entry. */
public final class SingleEntryMaps {
    private SingleEntryMaps() {}

    public static <K, V> Map<K, V> mapOfOne(K key, V value) {
        Map<K, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
