/*
 * Casts raw iterator items to map entries, for walking a map's entry set without generics.
 */
package app.support;

import java.util.Iterator;
import java.util.Map;

/** Iterator helpers. */
public final class IteratorUtils {
    private IteratorUtils() {}

    public static Map.Entry nextEntry(Iterator iterator) {
        // Throws NoSuchElementException once the iterator is exhausted and ClassCastException for
        // an item that is not an entry.
        return (Map.Entry) iterator.next();
    }

    public static Iterator entryIterator(Map map) {
        return map.entrySet().iterator();
    }

    public static Object nextValue(Iterator iterator) {
        return ((Map.Entry) iterator.next()).getValue();
    }
}
