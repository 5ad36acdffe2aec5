/*
 * Small raw-typed helpers: entry iterators over any map, and an int-appending builder step.
 */
package app.support;

import java.util.Iterator;
import java.util.Map;

/** Map and string helpers. */
public final class SharedUtils {
    private SharedUtils() {}

    public static String appendWithInt(String prefix, StringBuilder builder, int value) {
        // Returns the builder's whole content, not just the appended part.
        return builder.append(prefix).append(value).toString();
    }

    public static Iterator entryIterator(Map map) {
        return map.entrySet().iterator();
    }

    public static Iterator entryIteratorOf(Map map) {
        return map.entrySet().iterator();
    }
}
