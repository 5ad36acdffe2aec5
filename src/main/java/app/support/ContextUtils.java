package app.support;

import com.meta.spatial.core.TypedAbstractAttribute;
import com.meta.spatial.core.Vector3;

/** Small helpers for attributes, vectors and strings. */
public final class ContextUtils {
    private ContextUtils() {}

    public static void markDirty(TypedAbstractAttribute<?> attribute) {
        attribute.markDirty();
    }

    public static double length3(float x, float y, float z) {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public static float[] toFloatArray(Vector3 v) {
        return new float[] {v.getX(), v.getY(), v.getZ()};
    }

    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }

    public static String appendAndBuild(Object value, StringBuilder builder) {
        return builder.append(value).toString();
    }

    public static String typeName(Object value) {
        return value.getClass().getSimpleName();
    }
}
