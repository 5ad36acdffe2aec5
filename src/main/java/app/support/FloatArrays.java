/*
 * Converts a React Native ReadableArray into a float array by narrowing each double; null yields
 * null and an empty array yields an empty float array.
 */
package app.support;

import com.facebook.react.bridge.ReadableArray;

public abstract class FloatArrays {
    public static float[] toFloatArray(ReadableArray readableArray) {
        if (readableArray == null) {
            return null;
        }
        float[] values = new float[readableArray.size()];
        for (int i = 0; i < (readableArray.size() <= values.length ? readableArray.size() : values.length); i++) {
            values[i] = (float) readableArray.getDouble(i);
        }
        return values;
    }
}
