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

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return new HashMap<>();
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return new HashMap<>();
    }

    @ReactProp(name = "backgroundColor", customType = "Color")
    public void setBackgroundColor(T view, int backgroundColor) {
        view.setBackgroundColor(backgroundColor);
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
}
