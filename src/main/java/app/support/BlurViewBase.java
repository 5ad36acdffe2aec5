/*
 * Holds the blur props that the manager sets and BlurView reads at draw time; each drawn prop
 * invalidates the view so the next frame uses it, and the two lengths are stored after
 * PixelUtils.toPixels.
 */
package app.support;

import android.content.Context;
import android.graphics.Shader;
import X.PixelUtils;
import android.widget.FrameLayout;
import com.facebook.react.bridge.ReadableMap;

/** A view of the Blur manager with the blur props (radius in dp); the subclasses use them. */
public abstract class BlurViewBase extends FrameLayout {
    public final BlurViewState state;
    public float radius;
    public float blurOpacity = 1f;
    public String contextLabel;
    public float maskBorderRadius;
    public ProgressiveBlurEffect progressiveEffect;
    public Shader.TileMode tileMode = Shader.TileMode.CLAMP;

    protected BlurViewBase(Context context, BlurViewState state) {
        super(context);
        this.state = state;
    }

    public void setRadius(float radius) {
        this.radius = PixelUtils.toPixels(radius);
        invalidate();
    }

    public void setBlurOpacity(float opacity) {
        // Clamps to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
        blurOpacity = Math.max(0f, Math.min(1f, opacity));
        invalidate();
    }

    public void setContextLabel(String label) {
        // No invalidate here, because drawing never reads the label.
        contextLabel = label;
    }

    public void setMaskBorderRadius(float radius) {
        maskBorderRadius = PixelUtils.toPixels(radius);
        invalidate();
    }

    /** {start, end}: the blur fades out between these fractions of the height; null blurs evenly. */
    public void setProgressiveConfig(ReadableMap config) {
        // The map's doubles are narrowed to float; a non-null map gives a progressive effect,
        // which BlurView then uses instead of the tile mode.
        progressiveEffect = config == null ? null
                : new ProgressiveBlurEffect((float) config.getDouble("start"), (float) config.getDouble("end"));
        invalidate();
    }

    public void setTileMode(Shader.TileMode mode) {
        tileMode = mode;
        invalidate();
    }

    /** Leaves the shared state when the view is dropped. */
    public abstract void release();
}
