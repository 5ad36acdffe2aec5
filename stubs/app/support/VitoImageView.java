// Stand-in for the image pipeline's React image view (named app.support.VitoImageView in the tree):
// the view of "RCTImageView". After a props batch it loads its source (of several, once the view
// is laid out, the one whose size is nearest the view's; again when the view's size changes)
// through the pipeline's drawable and fetch factories, or takes the image prefetched for it; it
// draws borders and rounded corners, blurs, and tells the JS side about the load when asked to.
// Hidden (setIsVisible), it drops its fetch until shown again.
package app.support;

import X.PixelUtils;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.widget.ImageView;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.UIManagerHelper;
import java.util.Arrays;

public class VitoImageView extends ImageView implements BooleanListener {
    public final ImagePrefetcher prefetcher;
    public Object callerContext;
    public ReadableArray sources;
    public ReadableMap headers;
    public Boolean progressiveRenderingEnabled;
    public int fadeDuration;
    public Integer borderColor;
    public Integer overlayColor;
    public Integer tintColor;
    public float borderWidth;
    public float blurRadius;
    public float resizeMultiplier = 1f;
    public final float[] borderRadii = new float[5];
    public ResizeMethod resizeMethod = ResizeMethod.AUTO;
    public app.support.ScaleType scaleType = app.support.ScaleType.COVER;
    public Shader.TileMode tileMode = Shader.TileMode.CLAMP;
    public String defaultSource;
    public String loadingIndicatorSource;
    public boolean shouldNotifyLoadEvents;
    public boolean visibleHint = true;
    public ImageDrawableHolder image;
    public DataSourceHandle fetch;
    private boolean mDirty;
    private ReadableMap loadedSource;

    public VitoImageView(Context context, ImagePrefetcher prefetcher, Object callerContext) {
        super(context);
        this.prefetcher = prefetcher;
        this.callerContext = callerContext;
        Arrays.fill(borderRadii, Float.NaN);
        // The image drawable fills the view; it places its image itself.
        super.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewCallbackLookup.register(this, this);
    }

    private void changed() {
        mDirty = true;
    }

    public void setSource(ReadableArray sources) {
        this.sources = sources;
        changed();
    }

    public void setBorderColor(Integer color) {
        borderColor = color;
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        invalidate();
    }

    public void setBorderRadius(Float radius, int corner) {
        borderRadii[corner] = radius == null ? Float.NaN : radius;
        invalidate();
    }

    public void setOverlayColor(Integer color) {
        overlayColor = color;
        changed();
    }

    public void setTintColor(Integer color) {
        tintColor = color;
        changed();
    }

    public void setResizeMethod(ResizeMethod method) {
        resizeMethod = method;
        changed();
    }

    public void setResizeMultiplier(float multiplier) {
        resizeMultiplier = multiplier;
        changed();
    }

    public void setScaleType(app.support.ScaleType type) {
        scaleType = type;
        changed();
    }

    public void setTileMode(Shader.TileMode mode) {
        tileMode = mode;
        changed();
    }

    public void setDefaultSource(String name) {
        defaultSource = name;
        changed();
    }

    public void setLoadingIndicatorSource(String name) {
        loadingIndicatorSource = name;
        changed();
    }

    public void setCallerContext(Object context) {
        callerContext = context;
    }

    public void setShouldNotifyLoadEvents(boolean notify) {
        shouldNotifyLoadEvents = notify;
        changed();
    }

    public void setBlurRadius(float radius) {
        blurRadius = radius;
        float px = PixelUtils.toPixels(radius);
        setRenderEffect(px > 0 ? RenderEffect.createBlurEffect(px, px, Shader.TileMode.CLAMP) : null);
    }

    /**
     * The end of a props batch: a changed image is loaded again; of several sources, one is picked
     * once the view has its size.
     */
    public void afterUpdate() {
        if (mDirty && (sources == null || sources.size() < 2 || getWidth() * getHeight() > 0)) {
            mDirty = false;
            load();
        }
    }

    /** setIsVisible_EXPERIMENTAL: a hidden view drops its fetch; shown, it loads what it lacks. */
    @Override
    public void onToggle(boolean enabled) {
        visibleHint = enabled;
        if (!enabled && fetch != null && (image == null || image.getBitmap() == null)) {
            fetch.close();
            fetch = null;
            mDirty = true;
        } else if (enabled) {
            afterUpdate();
        }
    }

    private ReadableMap bestSource() {
        ReadableMap best = null;
        double target = (double) getWidth() * getHeight();
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; sources != null && i < sources.size(); i++) {
            ReadableMap source = sources.getMap(i);
            double area = (source.hasKey("width") ? PixelUtils.toPixels((float) source.getDouble("width")) : 0)
                    * (source.hasKey("height") ? PixelUtils.toPixels((float) source.getDouble("height")) : 0);
            double distance = Math.abs(area - target);
            if (best == null || distance < bestDistance) {
                best = source;
                bestDistance = distance;
            }
        }
        return best;
    }

    private void load() {
        if (fetch != null) {
            fetch.close();
            fetch = null;
        }
        if (!visibleHint) {
            mDirty = true;
            return;
        }
        loadedSource = bestSource();
        ViewKey key = new ViewKey(UIManagerHelper.getSurfaceId(this), getId());
        Object prefetched = prefetcher == null ? null : prefetcher.prefetchMap.remove(key);
        if (prefetched instanceof kotlin.Pair) {
            image = (ImageDrawableHolder) ((kotlin.Pair<?, ?>) prefetched).getFirst();
            fetch = (DataSourceHandle) ((kotlin.Pair<?, ?>) prefetched).getSecond();
            setImageDrawable(image);
            return;
        }
        ReadableMap source = loadedSource;
        if (source == null || !source.hasKey("uri")) {
            image = null;
            setImageDrawable(null);
            return;
        }
        ImageRequestBuilder request = new ImageRequestBuilder(getContext(), CacheChoice.DEFAULT, source.getString("uri"),
                source.hasKey("width") ? (int) source.getDouble("width") : 0,
                source.hasKey("height") ? (int) source.getDouble("height") : 0);
        LoadEventEmitter events = shouldNotifyLoadEvents
                ? new LoadEventEmitter(UIManagerHelper.getEventDispatcher(getContext()), request, key.surfaceId, getId()) : null;
        android.graphics.drawable.Drawable indicator = null;
        int indicatorId = ResourceIdResolver.resolveId(getContext(), loadingIndicatorSource);
        if (indicatorId > 0) {
            DrawableWrapper2 rotating = new DrawableWrapper2(getResources().getDrawable(indicatorId, null));
            rotating.enabled = true;
            indicator = rotating;
        }
        ImageSpecBuilder builder = ImageFactory.instance.copyImageSpec(tileMode, indicator, scaleType, ImageSpec.DEFAULT,
                events, RequestPriority.HIGH, resizeMethod, request, progressiveRenderingEnabled, tintColor, overlayColor,
                resizeMultiplier, blurRadius, ResourceIdResolver.resolveId(getContext(), defaultSource), getWidth(), getHeight(),
                fadeDuration);
        builder.headers = headers != null ? headers : source.hasKey("headers") ? source.getMap("headers") : null;
        ImageSpec spec = new ImageSpec(builder);
        DrawableFactory drawables;
        ControllerFactory2 controllers;
        synchronized (DrawableFactories.class) {
            drawables = ImageFactoryRegistry.instance.getDrawableFactory();
            controllers = ImageFactoryRegistry.instance.getControllerFactory();
        }
        image = drawables.createDrawable(getResources(), new Rect(0, 0, getWidth(), getHeight()), spec,
                ImageSourceFactory.forUri(request.uri));
        setImageDrawable(image);
        fetch = controllers.createController(image, null, SharedConstants.controllerDefault, callerContext);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (image != null) {
            image.setBounds(0, 0, w, h);
        }
        if (sources != null && sources.size() > 1 && bestSource() != loadedSource) {
            mDirty = true;
        }
        afterUpdate();
    }

    private float corner(int index) {
        float radius = Float.isNaN(borderRadii[index]) ? borderRadii[0] : borderRadii[index];
        return Float.isNaN(radius) ? 0f : PixelUtils.toPixels(radius);
    }

    /** The image inside the rounded corners, then the border over it. */
    @Override
    protected void onDraw(Canvas canvas) {
        float tl = corner(1), tr = corner(2), br = corner(3), bl = corner(4);
        Path outline = new Path();
        outline.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), new float[] {tl, tl, tr, tr, br, br, bl, bl},
                Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(outline);
        if (image != null) {
            image.draw(canvas);
        }
        canvas.restoreToCount(save);
        float width = PixelUtils.toPixels(borderWidth);
        if (width > 0 && borderColor != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            paint.setColor(borderColor);
            canvas.drawPath(outline, paint);
        }
    }
}
