package app.support;

import java.util.Map;

public final class MapUtils {
    private MapUtils() {}

    public static <K, V> V getFromMap(K key, Map<K, V> map) {
        return map.get(key);
    }
}
