// Stand-in for the image pipeline's image options builder (named app.support.ImageSpecBuilder in the
// tree): starts as a copy of a spec (or the defaults).
package app.support;

import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import com.facebook.react.bridge.ReadableMap;

/**
 * Copies each field of the given spec. Given null, it keeps the field defaults: clamp tiling,
 * cover scaling, high priority, auto resize and multiplier 1, with every other field zero or null.
 */
public final class ImageSpecBuilder {
    public Shader.TileMode tileMode = Shader.TileMode.CLAMP;
    public Drawable loadingIndicator;
    public ScaleType scaleType = ScaleType.COVER;
    public LoadEventEmitter loadEvents;
    public RequestPriority priority = RequestPriority.HIGH;
    public ResizeMethod resizeMethod = ResizeMethod.AUTO;
    public ImageRequestBuilder source;
    public Boolean progressive;
    public Integer tintColor;
    public Integer overlayColor;
    public float resizeMultiplier = 1f;
    public float blurRadius;
    public int placeholderResId;
    public int width;
    public int height;
    public int fadeDuration;
    public ReadableMap headers;

    public ImageSpecBuilder(ImageSpec spec) {
        if (spec == null) {
            return;
        }
        tileMode = spec.tileMode;
        loadingIndicator = spec.loadingIndicator;
        scaleType = spec.scaleType;
        loadEvents = spec.loadEvents;
        priority = spec.priority;
        resizeMethod = spec.resizeMethod;
        source = spec.source;
        progressive = spec.progressive;
        tintColor = spec.tintColor;
        overlayColor = spec.overlayColor;
        resizeMultiplier = spec.resizeMultiplier;
        blurRadius = spec.blurRadius;
        placeholderResId = spec.placeholderResId;
        width = spec.width;
        height = spec.height;
        fadeDuration = spec.fadeDuration;
        headers = spec.headers;
    }
}
