package app.support;

import java.util.Map;

/** Members of AsyncUtils (AsyncUtils.kt, not in the build yet) that built files call. */
public final class AsyncUtils {
    private AsyncUtils() {}

    public static <K, V> V lookup(K key, Map<K, V> map) {
        return map.get(key);
    }
}
