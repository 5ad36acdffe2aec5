package app.support;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Collection and exception helpers. */
public final class CollectionUtils {
    private CollectionUtils() {}

    public static RuntimeException wrapThrowable(Throwable throwable) {
        return throwable instanceof RuntimeException ? (RuntimeException) throwable : new RuntimeException(throwable);
    }

    public static ArrayList<Object> newArrayList(int capacity) {
        return new ArrayList<>(capacity);
    }

    public static WritableNativeMap newWritableMap() {
        return new WritableNativeMap();
    }

    public static Set<String> newSetOf(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    public static ReadableType getType(ReadableMap map, String key) {
        return map.getType(key);
    }
}
