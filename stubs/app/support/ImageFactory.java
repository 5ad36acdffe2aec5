// Stand-in for the image pipeline's image options factory (named app.support.ImageFactory in the
// tree): a builder of a spec with the React image props set.
package app.support;

import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Returns a builder copied from base with each given prop written over it, so a null passed here
 * replaces base's value; headers stay as base had them.
 */
public final class ImageFactory {
    public static final ImageFactory instance = new ImageFactory();

    private ImageFactory() {}

    public ImageSpecBuilder copyImageSpec(Shader.TileMode tileMode, Drawable loadingIndicator, ScaleType scaleType,
            ImageSpec base, LoadEventEmitter loadEvents, RequestPriority priority, ResizeMethod resizeMethod,
            ImageRequestBuilder source, Boolean progressive, Integer tintColor, Integer overlayColor,
            float resizeMultiplier, float blurRadius, int placeholderResId, int width, int height, int fadeDuration) {
        ImageSpecBuilder builder = new ImageSpecBuilder(base);
        builder.tileMode = tileMode;
        builder.loadingIndicator = loadingIndicator;
        builder.scaleType = scaleType;
        builder.loadEvents = loadEvents;
        builder.priority = priority;
        builder.resizeMethod = resizeMethod;
        builder.source = source;
        builder.progressive = progressive;
        builder.tintColor = tintColor;
        builder.overlayColor = overlayColor;
        builder.resizeMultiplier = resizeMultiplier;
        builder.blurRadius = blurRadius;
        builder.placeholderResId = placeholderResId;
        builder.width = width;
        builder.height = height;
        builder.fadeDuration = fadeDuration;
        return builder;
    }
}
