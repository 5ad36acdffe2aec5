package app.support;

import java.util.Collections;
import java.util.Map;

/** Small maps built from their entries. */
public final class MapFactory {
    private MapFactory() {}

    public static <K, V> Map<K, V> singleEntryMap(K key, V value) {
        return Collections.singletonMap(key, value);
    }
}
