package app.support;

import java.util.HashMap;

/** Collection helpers. */
public final class SharedHelpers {
    private SharedHelpers() {}

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }
}
