package app.support;

import com.facebook.react.bridge.WritableMap;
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

    public static WritableMap newWritableMap() {
        return new WritableNativeMap();
    }
}
