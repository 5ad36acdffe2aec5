package app.support;

import java.util.Map;
import java.util.Iterator;

/** Small shared helpers. */
public final class CommonUtils {
    private CommonUtils() {}

    public static boolean trueValue() {
        return true;
    }

    public static <K, V> Map.Entry<K, V> nextEntry(Iterator<? extends Map.Entry<K, V>> entries) {
        return entries.next();
    }
}
