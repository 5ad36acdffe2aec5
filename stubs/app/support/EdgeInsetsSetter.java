// Stand-in for React Native's PixelUtil under the name the text input and scroll managers use
// (app.support.EdgeInsetsSetter): density-independent pixels to device pixels (see X.PixelUtils).
package app.support;

import X.PixelUtils;

public final class EdgeInsetsSetter {
    private EdgeInsetsSetter() {}

    public static float toPixels(float dip) {
        return PixelUtils.toPixels(dip);
    }

    /** An inset length in device pixels. */
    public static float setInset(float dip) {
        return PixelUtils.toPixels(dip);
    }
}
