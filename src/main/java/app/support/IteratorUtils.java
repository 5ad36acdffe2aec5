package app.support;

import java.util.Iterator;
import java.util.Map;

/** Iterator helpers. */
public final class IteratorUtils {
    private IteratorUtils() {}

    public static Map.Entry nextEntry(Iterator iterator) {
        return (Map.Entry) iterator.next();
    }
}
