package app.support;

import java.util.Map;
import java.util.LinkedHashMap;
import java.util.HashMap;
import java.util.Collection;
import android.graphics.Rect;
import com.facebook.react.bridge.WritableNativeMap;
import java.util.ArrayList;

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

    public static <K, V> LinkedHashMap<K, V> newLinkedMap() {
        return new LinkedHashMap<>();
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<>();
    }

    public static <T> ArrayList<T> newArrayList(Collection<? extends T> items) {
        return new ArrayList<>(items);
    }

    public static Rect newRect() {
        return new Rect();
    }

    public static RuntimeException newException(String message) {
        return new RuntimeException(message);
    }
}
