package app.support;

import java.util.HashMap;

/** Object and exception factories. */
public final class ObjectFactory {
    private ObjectFactory() {}

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static IllegalStateException illegalState(String message) {
        return new IllegalStateException(message);
    }
}
