// Stand-in for React Native's BaseViewManager (com.facebook.react.uimanager): the base of the view
// managers. It holds the base view props, and gives the steps that the tree's ViewManager.kt runs
// under obfuscated names their public names, so that the managers' overrides take part:
// A0W create (createView / createViewInstance), A0d drop (onDropViewInstance), A0c surface stop
// (onSurfaceStopped), A0e after a props batch (onAfterUpdateTransaction), A0V prepare for reuse.
package com.facebook.react.uimanager;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import X.PixelUtils;
import app.support.ReactShadowNodeRef;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.annotations.ReactProp;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseViewManager<T extends View, C extends ReactShadowNode<?>> extends ViewManager<T, C> {
    public BaseViewManager() {
        super();
    }

    public BaseViewManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public View A0W(ReactShadowNodeRef props, StateWrapper stateWrapper, ThemedReactContext context, int id) {
        return createView(props, stateWrapper, context, id);
    }

    /** Builds (or reuses) the view of one tag with its initial props and state. */
    public View createView(ReactShadowNodeRef props, StateWrapper stateWrapper, ThemedReactContext context, int id) {
        return createViewInstance(id, context, props, stateWrapper);
    }

    /** By default the tree's ViewManager.A0W builds the view for this manager. */
    public View createViewInstance(int reactTag, ThemedReactContext context, ReactShadowNodeRef initialProps,
            StateWrapper stateWrapper) {
        useDelegate();
        return super.A0W(initialProps, stateWrapper, context, reactTag);
    }

    /** A bare view of this manager, without id, props or state. */
    public View createViewInstance(ThemedReactContext context) {
        return createViewInstance(View.NO_ID, context, null, null);
    }

    public ViewManagerDelegate<T> getDelegate() {
        return A0X();
    }

    /**
     * A0f sets props through the delegate it caches in A00. A manager's own getDelegate() goes
     * there first: a Kotlin manager cannot hold a field of its own named A00, so A0X's branches
     * that read A00 would read the empty cache.
     */
    private void useDelegate() {
        if (A00 == null) {
            A00 = getDelegate();
        }
    }

    public void updateProperties(T view, ReactShadowNodeRef props) {
        useDelegate();
        A0f(view, props);
    }

    /** updateProperties under the name the ART surface manager calls. */
    public void A0o(T view, ReactShadowNodeRef props) {
        updateProperties(view, props);
    }

    public Object updateState(T view, ReactShadowNodeRef props, StateWrapper stateWrapper) {
        return A0Y(view, props, stateWrapper);
    }

    public void updateExtraData(T view, Object extraData) {
        A0h(view, extraData);
    }

    public void addEventEmitters(ThemedReactContext context, T view) {
        A0g(view, context);
    }

    @Override
    public void A0d(T view) {
        onDropViewInstance(view);
    }

    public void onDropViewInstance(T view) {
        super.A0d(view);
    }

    @Override
    public void A0c(int surfaceId) {
        onSurfaceStopped(surfaceId);
    }

    public void onSurfaceStopped(int surfaceId) {
        super.A0c(surfaceId);
    }

    @Override
    public void A0e(T view) {
        onAfterUpdateTransaction(view);
    }

    /**
     * Does nothing here, whereas React Native's BaseViewManager finishes pending transform and
     * accessibility updates after each props batch.
     */
    public void onAfterUpdateTransaction(T view) {}

    /** A dropped view is pooled with its base props back at their defaults. */
    @Override
    @SuppressWarnings("unchecked")
    public View A0V(View view, ThemedReactContext context) {
        return prepareToRecycleView(context, (T) view);
    }

    public T prepareToRecycleView(ThemedReactContext context, T view) {
        view.setBackground(null);
        view.setAlpha(1f);
        view.setElevation(0f);
        setTransform(view, null);
        setBorderRadius(view, 0f);
        return view;
    }

    /**
     * Empty here, while React Native's BaseViewManager registers topAccessibilityAction with
     * registrationName onAccessibilityAction.
     */
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return new HashMap<>();
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return new HashMap<>();
    }

    @ReactProp(name = "backgroundColor", customType = "Color")
    public void setBackgroundColor(T view, int backgroundColor) {
        if (!ViewBorders.setBackgroundColor(view, backgroundColor)) {
            view.setBackgroundColor(backgroundColor);
        }
    }

    @ReactProp(name = "opacity", defaultFloat = 1.0f)
    public void setOpacity(T view, float opacity) {
        view.setAlpha(opacity);
    }

    @ReactProp(name = "elevation")
    public void setElevation(T view, float elevation) {
        view.setElevation(PixelUtils.toPixels(elevation));
    }

    /** The matrix is applied as translation, scale and rotation about the view's center. */
    @ReactProp(name = "transform")
    public void setTransform(T view, ReadableArray transforms) {
        double[] m = new double[16];
        if (transforms == null) {
            m[0] = m[5] = m[10] = m[15] = 1;
        } else {
            TransformHelper.processTransform(transforms, m, view.getWidth(), view.getHeight(), null, false);
        }
        // Only 2D translation, scale and Z rotation are read from the matrix here, while React
        // Native's BaseViewManager also sets rotationX, rotationY and camera distance for
        // perspective. For example, a 90 degree rotation gives m[0]=0 and m[1]=1, so scaleX is
        // hypot(0,1)=1 and rotation is atan2(1,0)=90 degrees; skew is lost.
        view.setTranslationX((float) m[12]);
        view.setTranslationY((float) m[13]);
        view.setScaleX((float) Math.hypot(m[0], m[1]));
        view.setScaleY((float) Math.hypot(m[4], m[5]));
        view.setRotation((float) Math.toDegrees(Math.atan2(m[1], m[0])));
    }

    /** Clips the view to a rounded outline. */
    @ReactProp(name = "borderRadius")
    public void setBorderRadius(T view, float borderRadius) {
        float radius = PixelUtils.toPixels(borderRadius);
        view.setOutlineProvider(radius <= 0 ? ViewOutlineProvider.BACKGROUND : new ViewOutlineProvider() {
            @Override
            public void getOutline(View target, Outline outline) {
                outline.setRoundRect(0, 0, target.getWidth(), target.getHeight(), radius);
            }
        });
        view.setClipToOutline(radius > 0);
    }

    /** The radius props that the tree's delegates pass on by this name. */
    @SuppressWarnings("unchecked")
    public void A0v(View view, float borderRadius) {
        setBorderRadius((T) view, borderRadius);
    }

    // Base view props that the generated prop setters ($$PropsSetter) call by name. What Android
    // views have no field for is kept per view in viewProps(view).

    private static final Map<View, Map<String, Object>> VIEW_PROPS = new java.util.WeakHashMap<>();

    /** The props of a view that are kept here rather than on the view. */
    public static synchronized Map<String, Object> viewProps(View view) {
        Map<String, Object> props = VIEW_PROPS.get(view);
        if (props == null) {
            props = new HashMap<>();
            VIEW_PROPS.put(view, props);
        }
        return props;
    }

    /** Whether the view listens for one pointer event (flag = the event's bit). */
    public static void A0R(View view, Integer flag, boolean enabled) {
        if (flag == null) {
            return;
        }
        Map<String, Object> props = viewProps(view);
        Integer bits = (Integer) props.get("pointerEventFlags");
        int value = bits == null ? 0 : bits;
        props.put("pointerEventFlags", enabled ? value | (1 << flag) : value & ~(1 << flag));
    }

    public static void setPointerEventsFlag(View view, Integer flag, boolean enabled) {
        A0R(view, flag, enabled);
    }

    public static boolean hasPointerEventFlag(View view, int flag) {
        Integer bits = (Integer) viewProps(view).get("pointerEventFlags");
        return bits != null && (bits & (1 << flag)) != 0;
    }

    /** Commands that the manager runs itself; none by default. */
    public void receiveCommand(T view, ReadableArray args, String commandId) {}

    public void receiveCommand(T view, ReadableArray args, int commandId) {}

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    /**
     * Prefetch of a surface's resources before its views mount: the runtime hands the manager the
     * entries of its component on the surface (a map buffer per view). Nothing by default.
     */
    public void A0r(com.facebook.react.common.mapbuffer.MapBuffer params, ThemedReactContext context, int surfaceId) {}

    @ReactProp(name = "translateX")
    public void setTranslateX(T view, float translateX) {
        view.setTranslationX(PixelUtils.toPixels(translateX));
    }

    @ReactProp(name = "translateY")
    public void setTranslateY(T view, float translateY) {
        view.setTranslationY(PixelUtils.toPixels(translateY));
    }

    /** "50%" of the size, or a number of dp, per axis. */
    @ReactProp(name = "transformOrigin")
    public void setTransformOrigin(T view, ReadableArray origin) {
        viewProps(view).put("transformOrigin", origin);
        if (origin == null || origin.size() < 2) {
            view.resetPivot();
            return;
        }
        view.setPivotX(originOf(origin, 0, view.getWidth()));
        view.setPivotY(originOf(origin, 1, view.getHeight()));
    }

    private static float originOf(ReadableArray origin, int index, int size) {
        if (origin.getType(index) == com.facebook.react.bridge.ReadableType.String) {
            String value = origin.getString(index);
            return value.endsWith("%") ? size * Float.parseFloat(value.substring(0, value.length() - 1)) / 100f : 0f;
        }
        return PixelUtils.toPixels((float) origin.getDouble(index));
    }

    /** CSS blend modes ("multiply", "color-dodge", ...) composite the view's layer; "normal" or null clears. */
    @ReactProp(name = "mixBlendMode")
    public void setMixBlendMode(T view, String mixBlendMode) {
        if (mixBlendMode == null || "normal".equals(mixBlendMode)) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
            return;
        }
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setBlendMode(android.graphics.BlendMode.valueOf(mixBlendMode.toUpperCase(java.util.Locale.ROOT).replace('-', '_')));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /** Filters [{blur: dp}, {brightness|saturate|grayscale|opacity: n}] as the view's render effect. */
    @ReactProp(name = "filter")
    public void setFilter(T view, ReadableArray filters) {
        android.graphics.RenderEffect effect = null;
        for (int i = 0; filters != null && i < filters.size(); i++) {
            com.facebook.react.bridge.ReadableMap filter = filters.getMap(i);
            String name = filter.keySetIterator().nextKey();
            float amount = (float) filter.getDouble(name);
            android.graphics.RenderEffect next;
            if ("blur".equals(name)) {
                float radius = Math.max(PixelUtils.toPixels(amount), 0.01f);
                next = android.graphics.RenderEffect.createBlurEffect(radius, radius, android.graphics.Shader.TileMode.DECAL);
            } else {
                android.graphics.ColorMatrix matrix = new android.graphics.ColorMatrix();
                switch (name) {
                    case "brightness": matrix.setScale(amount, amount, amount, 1f); break;
                    case "saturate": matrix.setSaturation(amount); break;
                    case "grayscale": matrix.setSaturation(1f - amount); break;
                    case "opacity": matrix.setScale(1f, 1f, 1f, amount); break;
                    // Any other filter, such as contrast, hue-rotate, invert, sepia or
                    // drop-shadow, is skipped here, though React Native's filter prop applies
                    // them.
                    default: continue;
                }
                next = android.graphics.RenderEffect.createColorFilterEffect(new android.graphics.ColorMatrixColorFilter(matrix));
            }
            effect = effect == null ? next : android.graphics.RenderEffect.createChainEffect(next, effect);
        }
        viewProps(view).put("filter", filters);
        view.setRenderEffect(effect);
    }

    @ReactProp(name = "zIndex")
    public void setZIndex(T view, float zIndex) {
        // The value is only stored and the parent redrawn; React Native rounds it and has a
        // ReactZIndexedViewGroup parent reorder its drawing, so nothing is reordered here.
        viewProps(view).put("zIndex", zIndex);
        if (view.getParent() instanceof View) {
            ((View) view.getParent()).invalidate();
        }
    }

    @ReactProp(name = "renderToHardwareTextureAndroid")
    public void setRenderToHardwareTexture(T view, boolean useHardwareTexture) {
        view.setLayerType(useHardwareTexture ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
    }

    @ReactProp(name = "testID")
    public void setTestId(T view, String testId) {
        // Kept only in viewProps; React Native also sets it as the view's tag, so findViewWithTag
        // cannot find the view here.
        viewProps(view).put("testID", testId);
    }

    @ReactProp(name = "nativeID")
    public void setNativeId(T view, String nativeId) {
        // Stored only here; React Native also tags the view with it and reports it to
        // ReactFindViewUtil, so nativeID lookups find nothing.
        viewProps(view).put("nativeID", nativeId);
    }

    @ReactProp(name = "accessibilityLabel")
    public void setAccessibilityLabel(T view, String label) {
        view.setContentDescription(label);
    }

    @ReactProp(name = "accessibilityHint")
    public void setAccessibilityHint(T view, String hint) {
        viewProps(view).put("accessibilityHint", hint);
    }

    @ReactProp(name = "accessibilityRole")
    public void setAccessibilityRole(T view, String role) {
        viewProps(view).put("accessibilityRole", role);
    }

    @ReactProp(name = "role")
    public void setRole(T view, String role) {
        viewProps(view).put("role", role);
    }

    @ReactProp(name = "accessibilityLiveRegion")
    public void setAccessibilityLiveRegion(T view, String liveRegion) {
        view.setAccessibilityLiveRegion("polite".equals(liveRegion) ? View.ACCESSIBILITY_LIVE_REGION_POLITE
                : "assertive".equals(liveRegion) ? View.ACCESSIBILITY_LIVE_REGION_ASSERTIVE : View.ACCESSIBILITY_LIVE_REGION_NONE);
    }

    @ReactProp(name = "importantForAccessibility")
    public void setImportantForAccessibility(T view, String important) {
        view.setImportantForAccessibility("yes".equals(important) ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                : "no".equals(important) ? View.IMPORTANT_FOR_ACCESSIBILITY_NO
                : "no-hide-descendants".equals(important) ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
    }

    /** accessibilityState: selected and disabled go to the view; the rest is kept. */
    @ReactProp(name = "accessibilityState")
    public void setViewState(T view, com.facebook.react.bridge.ReadableMap state) {
        viewProps(view).put("accessibilityState", state);
        view.setSelected(state != null && state.hasKey("selected") && state.getBoolean("selected"));
        if (state != null && state.hasKey("disabled")) {
            view.setEnabled(!state.getBoolean("disabled"));
        }
    }

    @ReactProp(name = "accessibilityValue")
    public void setAccessibilityValue(T view, com.facebook.react.bridge.ReadableMap value) {
        viewProps(view).put("accessibilityValue", value);
        view.setStateDescription(value != null && value.hasKey("text") ? value.getString("text") : null);
    }

    @ReactProp(name = "accessibilityActions")
    public void setAccessibilityActions(T view, ReadableArray actions) {
        viewProps(view).put("accessibilityActions", actions);
    }

    @ReactProp(name = "accessibilityCollection")
    public void setAccessibilityCollection(T view, com.facebook.react.bridge.ReadableMap collection) {
        viewProps(view).put("accessibilityCollection", collection);
    }

    @ReactProp(name = "accessibilityCollectionItem")
    public void setAccessibilityCollectionItem(T view, com.facebook.react.bridge.ReadableMap item) {
        viewProps(view).put("accessibilityCollectionItem", item);
    }

    /** nativeID(s) of the views that label this one. */
    @ReactProp(name = "accessibilityLabelledBy")
    public void setAccessibilityLabelledBy(T view, com.facebook.react.bridge.Dynamic labelledBy) {
        viewProps(view).put("accessibilityLabelledBy", labelledBy == null || labelledBy.isNull() ? null
                : labelledBy.getType() == com.facebook.react.bridge.ReadableType.String ? labelledBy.asString()
                : labelledBy.asArray());
    }

    @ReactProp(name = "outlineStyle")
    public void setOutlineStyle(T view, String outlineStyle) {
        viewProps(view).put("outlineStyle", outlineStyle);
        view.invalidate();
    }
}
