/*
 * Holds an untyped iterator helper.
 */
package support;

import java.util.Iterator;
import java.util.Map;

/** Iterator helpers. */
public final class IteratorHelpers {
    private IteratorHelpers() {}

    public static Map.Entry nextEntry(Iterator iterator) {
        // Throws NoSuchElementException at the end and ClassCastException if the element is not an
        // entry.
        return (Map.Entry) iterator.next();
    }
}
