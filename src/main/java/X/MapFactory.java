package X;

import java.util.HashMap;
import kotlin.Pair;

/** Map entry and map helpers. */
public final class MapFactory {
    private MapFactory() {}

    public static <K, V> Pair<K, V> pair(K key, V value) {
        return new Pair<>(key, value);
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }
}
