/*
 * Builds small maps and pairs: single-entry maps, fresh hash maps, and ordered maps made from
 * arrays of kotlin Pairs.
 */
package app.support;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.Pair;

/** Small maps built from their entries. */
public final class MapFactory {
    private MapFactory() {}

    public static <K, V> Map<K, V> of(K key, V value) {
        // Goes through SingleEntryMaps, unlike mapOfOne and singleEntryMap, which use
        // Collections.singletonMap and so reject changes.
        return SingleEntryMaps.mapOfOne(key, value);
    }

    public static <K, V> Pair<K, V> pair(K key, V value) {
        return new Pair<>(key, value);
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    /** A map of the pairs in their order; a repeated key keeps its last value. */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> ofPairs(Pair[] pairs) {
        // LinkedHashMap keeps the order of first appearance: the pairs (a,1), (b,2), (a,3) give
        // {a=3, b=2}.
        Map<K, V> map = new LinkedHashMap<>();
        for (Pair pair : pairs) {
            // The casts are unchecked, so a key or value of the wrong type fails only where it is
            // later read.
            map.put((K) pair.getFirst(), (V) pair.getSecond());
        }
        return map;
    }

    public static <K, V> Map<K, V> mapOfOne(K key, V value) {
        return Collections.singletonMap(key, value);
    }

    /** (outerKey, {key: value}). */
    public static Pair<Object, Object> pairWithMap(String key, String value, String outerKey) {
        return new Pair<>(outerKey, Collections.singletonMap(key, value));
    }

    public static <K, V> Map<K, V> singleEntryMap(K key, V value) {
        return Collections.singletonMap(key, value);
    }
}
