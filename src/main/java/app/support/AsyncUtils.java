package app.support;

import java.util.List;
import java.util.Map;
import kotlin.Pair;

/** Static helpers named as their callers name them (AsyncUtils.kt holds others). */
public final class AsyncUtils {
    private AsyncUtils() {}

    public static Pair<Float, Float> floatPair(float x, float y) {
        return new Pair<>(x, y);
    }

    public static <T> List<T> getList(String key, Map<String, List<T>> map) {
        return map.get(key);
    }
}
