package app.support;

import java.util.Collection;
import org.json.JSONObject;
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

    public static Object newLock() {
        return new Object();
    }

    public static <T> ArrayList<T> copyOf(Collection<T> values) {
        return new ArrayList<>(values);
    }

    public static JSONObject newJsonObject() {
        return new JSONObject();
    }

    public static AssertionError createError(String message) {
        return new AssertionError(message);
    }

    public static RuntimeException wrapException(Exception exception) {
        return wrapThrowable(exception);
    }
}
