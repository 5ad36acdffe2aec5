package app.support;

import com.meta.spatial.core.Color4Attribute;
import com.meta.spatial.core.WatchedColor4;

/** Unboxing and small arithmetic helpers. */
public final class BinderUtils {
    private BinderUtils() {}

    public static int unboxInt(Object value) {
        return (Integer) value;
    }

    public static long unboxLong(Object value) {
        return (Long) value;
    }

    public static float unboxFloat(Object value) {
        return (Float) value;
    }

    public static float sumOfProducts(float a, float b, float c, float d) {
        return a * b + c * d;
    }

    /**
     * Reports an edit of a watched color to the attribute that still holds it; while the color is
     * being built (its reference is not set yet) there is no one to tell.
     */
    public static void notifyChanged(WatchedColor4 color) {
        if (color.getAttributeRef() == null) {
            return;
        }
        Color4Attribute attribute = color.getAttributeRef().get();
        if (attribute != null) {
            attribute.markDirty(color);
        }
    }
}
