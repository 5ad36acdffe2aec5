/*
 * Returns an immutable one-entry map; put or remove on it throws UnsupportedOperationException.
 */
package X;

import java.util.Collections;
import java.util.Map;

/** Map literals. */
public final class MapLiterals {
    private MapLiterals() {}

    public static <K, V> Map<K, V> singletonMap(K key, V value) {
        return Collections.singletonMap(key, value);
    }
}
