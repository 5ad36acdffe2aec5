package app.support;

import java.util.Iterator;

/** Helpers for values crossing process or bridge boundaries. */
public final class BinderUtils {
    private BinderUtils() {}

    public static long unboxLong(Long value) {
        return value;
    }

    public static String nextKey(Iterator<String> keys) {
        return keys.next();
    }
}
