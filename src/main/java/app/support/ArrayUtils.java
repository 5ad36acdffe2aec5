/*
 * Reads a JS number as a double and narrows it to float, losing digits past float precision.
 */
package app.support;

import com.facebook.react.bridge.ReadableMap;

/** Reads of JS values. */
public final class ArrayUtils {
    private ArrayUtils() {}

    /** A JS number as a float. */
    public static float getFloat(ReadableMap map, String key) {
        return (float) map.getDouble(key);
    }
}
