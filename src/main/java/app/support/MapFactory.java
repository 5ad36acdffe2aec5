package app.support;

import java.util.Collections;
import java.util.Map;
import kotlin.Pair;

/** Small maps of the image manager's commands and events. */
public final class MapFactory {
    private MapFactory() {}

    public static <K, V> Map<K, V> mapOfOne(K key, V value) {
        return Collections.singletonMap(key, value);
    }

    /** (outerKey, {key: value}). */
    public static Pair<Object, Object> pairWithMap(String key, String value, String outerKey) {
        return new Pair<>(outerKey, Collections.singletonMap(key, value));
    }
}
