package app.support;

import java.util.Map;

/** Small maps built from their entries. */
public final class MapFactory {
    private MapFactory() {}

    public static <K, V> Map<K, V> of(K key, V value) {
        return SingleEntryMaps.mapOfOne(key, value);
    }
}
