/*
 * Builds a mutable LinkedHashMap from pairs, keeping the order in which keys first appear.
 */
package X;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.Pair;

/** Maps built from entries, in the order given. */
public final class MapBuilder {
    private MapBuilder() {}

    @SafeVarargs
    public static <K, V> Map<K, V> mapOf(Pair<K, V>... entries) {
        Map<K, V> map = new LinkedHashMap<>();
        for (Pair<K, V> entry : entries) {
            // A repeated key keeps its first position but takes the later value: (a,1), (b,2),
            // (a,3) gives {a=3, b=2}.
            map.put(entry.getFirst(), entry.getSecond());
        }
        return map;
    }

    @SafeVarargs
    public static <K, V> Map<K, V> mapOfEntries(Pair<K, V>... entries) {
        // Identical to mapOf, under a second name.
        return mapOf(entries);
    }
}
