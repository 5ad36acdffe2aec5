// Stand-in for React Native's TransformHelper (com.facebook.react.uimanager): turns a JS transform
// list ([{translateX: 10}, {rotate: "45deg"}, {scale: 2}, {matrix: [...16]}, ...]) into a 4x4
// matrix (row vectors, translation at 12..14). As in CSS, each entry acts in the frame the
// entries before it made: [{translateX: 10}, {rotate: "90deg"}] moves by 10, then turns.
package com.facebook.react.uimanager;

import X.PixelUtils;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import java.util.Arrays;

public final class TransformHelper {
    private TransformHelper() {}

    /** Fills result (16 values); the origin is left to the view's pivot, its center. */
    public static void processTransform(ReadableArray transforms, double[] result, float viewWidth,
            float viewHeight, ReadableArray transformOrigin, boolean allowPercentageResolution) {
        // This stub never reads viewWidth, viewHeight, transformOrigin or
        // allowPercentageResolution, whereas React Native's TransformHelper uses them to move the
        // matrix to the given origin and to turn percentage translations into pixels.
        identity(result);
        double[] step = new double[16];
        for (int i = 0; i < transforms.size(); i++) {
            ReadableMap entry = transforms.getMap(i);
            String type = entry.keySetIterator().nextKey();
            identity(step);
            switch (type) {
                case "matrix": {
                    ReadableArray values = entry.getArray(type);
                    for (int k = 0; k < 16; k++) {
                        step[k] = values.getDouble(k);
                    }
                    break;
                }
                case "perspective":
                    step[11] = -1 / entry.getDouble(type);
                    break;
                case "rotate":
                case "rotateZ":
                    rotate(step, angle(entry, type), 0, 1, 4, 5);
                    break;
                case "rotateX":
                    rotate(step, angle(entry, type), 5, 6, 9, 10);
                    break;
                case "rotateY":
                    rotate(step, -angle(entry, type), 0, 2, 8, 10);
                    break;
                case "scale":
                    step[0] = step[5] = entry.getDouble(type);
                    break;
                case "scaleX":
                    step[0] = entry.getDouble(type);
                    break;
                case "scaleY":
                    step[5] = entry.getDouble(type);
                    break;
                case "translate": {
                    ReadableArray values = entry.getArray(type);
                    step[12] = PixelUtils.toPixels((float) values.getDouble(0));
                    step[13] = PixelUtils.toPixels((float) values.getDouble(1));
                    step[14] = values.size() > 2 ? PixelUtils.toPixels((float) values.getDouble(2)) : 0;
                    break;
                }
                case "translateX":
                    step[12] = PixelUtils.toPixels((float) entry.getDouble(type));
                    break;
                case "translateY":
                    step[13] = PixelUtils.toPixels((float) entry.getDouble(type));
                    break;
                case "skewX":
                    step[4] = Math.tan(angle(entry, type));
                    break;
                case "skewY":
                    step[1] = Math.tan(angle(entry, type));
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported transform type: " + type);
            }
            multiply(result, step, result.clone());
        }
    }

    private static double angle(ReadableMap entry, String key) {
        if (entry.getType(key) == ReadableType.Number) {
            return entry.getDouble(key);
        }
        String value = entry.getString(key);
        if (value.endsWith("deg")) {
            return Math.toRadians(Double.parseDouble(value.substring(0, value.length() - 3)));
        }
        return Double.parseDouble(value.endsWith("rad") ? value.substring(0, value.length() - 3) : value);
    }

    private static void rotate(double[] m, double radians, int a, int b, int c, int d) {
        m[a] = Math.cos(radians);
        m[b] = Math.sin(radians);
        m[c] = -Math.sin(radians);
        m[d] = Math.cos(radians);
    }

    private static void identity(double[] m) {
        Arrays.fill(m, 0);
        m[0] = m[5] = m[10] = m[15] = 1;
    }

    private static void multiply(double[] out, double[] a, double[] b) {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                double sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += a[row * 4 + k] * b[k * 4 + col];
                }
                out[row * 4 + col] = sum;
            }
        }
    }
}
