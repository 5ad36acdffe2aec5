package app.support;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Collection and exception helpers. */
public final class CollectionUtils {
    private CollectionUtils() {}

    public static RuntimeException wrapThrowable(Throwable throwable) {
        return throwable instanceof RuntimeException ? (RuntimeException) throwable : new RuntimeException(throwable);
    }

    public static ArrayList<Object> newArrayList(int capacity) {
        return new ArrayList<>(capacity);
    }

    public static Bundle newBundle() {
        return new Bundle();
    }

    public static <K, V> LinkedHashMap<K, V> newMap() {
        return new LinkedHashMap<>();
    }

    public static RuntimeException wrap(Throwable throwable) {
        return wrapThrowable(throwable);
    }
}
