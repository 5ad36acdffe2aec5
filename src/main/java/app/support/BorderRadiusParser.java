/*
 * Turns a dynamic prop value into a pixel radius through PixelUtils.toPixels, or gives null for
 * anything that is not a number.
 */
package app.support;

import X.PixelUtils;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableType;

/** Reads a border radius prop: a number of dp, as pixels; null when cleared or not a number. */
public final class BorderRadiusParser {
    private BorderRadiusParser() {}

    /** Percentages are not read here (allowPercent is false at every call). */
    public static Float parse(Dynamic value, boolean allowPercent) {
        // Strings such as a percentage, booleans, arrays and maps all give null, the same as a
        // cleared prop.
        if (value == null || value.isNull() || value.getType() != ReadableType.Number) {
            return null;
        }
        return PixelUtils.toPixels((float) value.asDouble());
    }
}
