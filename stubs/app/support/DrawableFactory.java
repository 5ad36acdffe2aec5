// Stand-in for the image pipeline's drawable factory (named app.support.DrawableFactory in the
// tree): the drawable that will show an image, with its bounds and options.
package app.support;

import android.content.res.Resources;
import android.graphics.Rect;

public class DrawableFactory {
    public ImageDrawableHolder createDrawable(Resources resources, Rect bounds, ImageSpec spec, ImageData data) {
        ImageDrawableHolder drawable = new ImageDrawableHolder(resources, spec, data);
        drawable.setBounds(bounds);
        return drawable;
    }
}
