// Stand-in for the two natives of libspatialify (device code) under Robolectric: the model input
// bytes and the depth-based side-by-side rendering, computed in Java.
package com.lorletix.spatialify.image;

import android.graphics.Bitmap;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ImageSpatializer.class)
public class ShadowImageSpatializer {

    @Implementation
    protected ByteBuffer convertToByteBuffer(Bitmap bitmap, int width, int height) {
        return rgbBytes(bitmap, width, height);
    }

    /** The bitmap scaled (bilinear) to width x height, as RGB bytes in NHWC order. */
    public static ByteBuffer rgbBytes(Bitmap bitmap, int width, int height) {
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        int[] src = new int[srcWidth * srcHeight];
        bitmap.getPixels(src, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        ByteBuffer out = ByteBuffer.allocateDirect(width * height * 3).order(ByteOrder.nativeOrder());
        for (int y = 0; y < height; y++) {
            float sy = Math.max(0f, (y + 0.5f) * srcHeight / height - 0.5f);
            int y0 = Math.min((int) sy, srcHeight - 1);
            int y1 = Math.min(y0 + 1, srcHeight - 1);
            float fy = sy - y0;
            for (int x = 0; x < width; x++) {
                float sx = Math.max(0f, (x + 0.5f) * srcWidth / width - 0.5f);
                int x0 = Math.min((int) sx, srcWidth - 1);
                int x1 = Math.min(x0 + 1, srcWidth - 1);
                float fx = sx - x0;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    float top = channel(src[y0 * srcWidth + x0], shift) * (1 - fx) + channel(src[y0 * srcWidth + x1], shift) * fx;
                    float bottom = channel(src[y1 * srcWidth + x0], shift) * (1 - fx) + channel(src[y1 * srcWidth + x1], shift) * fx;
                    out.put((byte) Math.round(top * (1 - fy) + bottom * fy));
                }
            }
        }
        out.rewind();
        return out;
    }

    /**
     * Writes the left eye's view into the left half of outputImage and the right eye's into the
     * right half. depthArray is the model output, depthWidth x depthHeight as uint8 or float32,
     * larger meaning nearer. Each pixel moves sideways by its normalised depth times half the
     * stereo divergence (percent of the width): to the right in the left eye, to the left in the
     * right eye. The nearer pixel wins where two land on one spot; holes left behind are filled
     * from the farther neighbour. Before that the depth map is dilated by dilation image pixels,
     * so near objects keep their edges.
     */
    @Implementation
    protected void convertToStereoscopic(Bitmap inputImage, Bitmap outputImage, byte[] depthArray,
            int depthWidth, int depthHeight, float stereoDivergence, int dilation) {
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] src = new int[width * height];
        inputImage.getPixels(src, 0, width, 0, 0, width, height);
        float[] depth = dilate(normalisedDepth(depthArray, depthWidth, depthHeight), depthWidth, depthHeight,
                Math.round((float) dilation * depthWidth / width));
        float maxShift = stereoDivergence / 100f * width / 2f;
        int[] left = new int[width];
        int[] right = new int[width];
        float[] rowDepth = new float[width];
        for (int y = 0; y < height; y++) {
            int depthRow = Math.min(y * depthHeight / height, depthHeight - 1) * depthWidth;
            for (int x = 0; x < width; x++) {
                rowDepth[x] = depth[depthRow + Math.min(x * depthWidth / width, depthWidth - 1)];
            }
            warpRow(src, y * width, rowDepth, maxShift, left);
            warpRow(src, y * width, rowDepth, -maxShift, right);
            outputImage.setPixels(left, 0, width, 0, y, width, 1);
            outputImage.setPixels(right, 0, width, width, y, width, 1);
        }
    }

    private static float channel(int argb, int shift) {
        return (argb >> shift) & 0xFF;
    }

    public static float[] normalisedDepth(byte[] bytes, int width, int height) {
        int count = width * height;
        float[] depth = new float[count];
        if (bytes.length == count) {
            for (int i = 0; i < count; i++) depth[i] = (bytes[i] & 0xFF) / 255f;
        } else if (bytes.length == count * 4) {
            FloatBuffer floats = ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).asFloatBuffer();
            float min = Float.MAX_VALUE;
            float max = -Float.MAX_VALUE;
            for (int i = 0; i < count; i++) {
                depth[i] = floats.get(i);
                min = Math.min(min, depth[i]);
                max = Math.max(max, depth[i]);
            }
            float range = max > min ? max - min : 1f;
            for (int i = 0; i < count; i++) depth[i] = (depth[i] - min) / range;
        } else {
            throw new IllegalArgumentException("Depth of " + bytes.length + " bytes for " + width + "x" + height);
        }
        return depth;
    }

    // Separable max filter of the given radius.
    public static float[] dilate(float[] depth, int width, int height, int radius) {
        if (radius <= 0) return depth;
        float[] rows = new float[depth.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float max = 0f;
                for (int k = Math.max(0, x - radius); k <= Math.min(width - 1, x + radius); k++) {
                    max = Math.max(max, depth[y * width + k]);
                }
                rows[y * width + x] = max;
            }
        }
        float[] out = new float[depth.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float max = 0f;
                for (int k = Math.max(0, y - radius); k <= Math.min(height - 1, y + radius); k++) {
                    max = Math.max(max, rows[k * width + x]);
                }
                out[y * width + x] = max;
            }
        }
        return out;
    }

    public static void warpRow(int[] src, int offset, float[] rowDepth, float maxShift, int[] out) {
        int width = out.length;
        float[] zbuffer = new float[width];
        java.util.Arrays.fill(zbuffer, -1f);
        for (int x = 0; x < width; x++) {
            int target = x + Math.round(rowDepth[x] * maxShift);
            if (target >= 0 && target < width && rowDepth[x] > zbuffer[target]) {
                zbuffer[target] = rowDepth[x];
                out[target] = src[offset + x];
            }
        }
        for (int x = 0; x < width; x++) {
            if (zbuffer[x] >= 0f) continue;
            int end = x;
            while (end < width && zbuffer[end] < 0f) end++;
            int fill;
            if (x == 0 && end == width) {
                System.arraycopy(src, offset, out, 0, width);
                return;
            } else if (x == 0) {
                fill = out[end];
            } else if (end == width) {
                fill = out[x - 1];
            } else {
                fill = zbuffer[x - 1] <= zbuffer[end] ? out[x - 1] : out[end];
            }
            for (int k = x; k < end; k++) out[k] = fill;
            x = end - 1;
        }
    }
}
