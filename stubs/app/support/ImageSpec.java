// Stand-in for the image pipeline's image options (named app.support.ImageSpec in the tree): how one
// image is fetched and drawn. Built from an ImageSpecBuilder.
package app.support;

import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import com.facebook.react.bridge.ReadableMap;

/**
 * Keeps a fixed copy of each builder field. DEFAULT comes from a builder with no base, so it has
 * the builder's defaults: clamp, cover, high priority, auto resize and multiplier 1.
 */
public final class ImageSpec {
    public static final ImageSpec DEFAULT = new ImageSpec(new ImageSpecBuilder(null));

    public final Shader.TileMode tileMode;
    public final Drawable loadingIndicator;
    public final ScaleType scaleType;
    public final LoadEventEmitter loadEvents;
    public final RequestPriority priority;
    public final ResizeMethod resizeMethod;
    public final ImageRequestBuilder source;
    public final Boolean progressive;
    public final Integer tintColor;
    public final Integer overlayColor;
    public final float resizeMultiplier;
    public final float blurRadius;
    public final int placeholderResId;
    public final int width;
    public final int height;
    public final int fadeDuration;
    public final ReadableMap headers;

    public ImageSpec(ImageSpecBuilder builder) {
        tileMode = builder.tileMode;
        loadingIndicator = builder.loadingIndicator;
        scaleType = builder.scaleType;
        loadEvents = builder.loadEvents;
        priority = builder.priority;
        resizeMethod = builder.resizeMethod;
        source = builder.source;
        progressive = builder.progressive;
        tintColor = builder.tintColor;
        overlayColor = builder.overlayColor;
        resizeMultiplier = builder.resizeMultiplier;
        blurRadius = builder.blurRadius;
        placeholderResId = builder.placeholderResId;
        width = builder.width;
        height = builder.height;
        fadeDuration = builder.fadeDuration;
        headers = builder.headers;
    }
}
