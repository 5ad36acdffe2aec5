package app.support;

import com.meta.spatial.core.Vector3;
import com.meta.spatial.core.AttributePrimitive;
import java.lang.ref.WeakReference;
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

    public static <T> WeakReference<T> createWeakReference(T value) {
        return new WeakReference<>(value);
    }

    public static IllegalStateException newException(String message) {
        return new IllegalStateException(message);
    }

    /** Moves {@code from} toward {@code to} by {@code ratio}. */
    public static float interpolate(float to, float from, float ratio) {
        return from + ratio * (to - from);
    }

    public static Vector3 vector3Of(float x, float y, float z) {
        return new Vector3(x, y, z);
    }

    public static int intTypeOrdinal() {
        return AttributePrimitive.INT.ordinal();
    }
}
