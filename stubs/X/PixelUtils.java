// Stand-in for React Native's PixelUtil (named X.PixelUtils in the tree): converts density-
// independent pixels from the JS side to device pixels.
package X;

import android.content.res.Resources;

public final class PixelUtils {
    private PixelUtils() {}

    public static float toPixels(float dip) {
        return dip * Resources.getSystem().getDisplayMetrics().density;
    }
}
