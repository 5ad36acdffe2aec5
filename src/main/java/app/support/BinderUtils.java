package app.support;

import java.util.Iterator;

public final class BinderUtils {
    private BinderUtils() {}

    public static String nextKey(Iterator<String> keys) {
        return keys.next();
    }
}
