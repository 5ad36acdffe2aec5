// Stand-in for the maker's map helpers used by the player's event code.
package X;

import java.util.AbstractMap;
import java.util.LinkedHashMap;

public final class MapFactory {
    private MapFactory() {}

    public static <K, V> AbstractMap<K, V> newArrayMap() {
        return new LinkedHashMap<>();
    }

    public static String toStringValue(long value) {
        return Long.toString(value);
    }
}
