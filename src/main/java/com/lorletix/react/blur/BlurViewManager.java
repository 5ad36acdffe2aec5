/*
 * Creates native views for React Native's "Blur" component and forwards its props to them. The
 * blur variant is fixed at creation: createView copies the "type" prop from the initial props into
 * blurType, and createViewInstance reads that field to pick BlurView or BackgroundRootBlurView, so
 * the type setters do nothing afterward. Every view this manager creates shares the single
 * blurState object. onDropViewInstance releases each view when React drops it.
 */
package com.lorletix.react.blur;

import app.support.BackgroundRootBlurView;
import app.support.BlurView;
import app.support.BlurViewBase;
import app.support.BlurViewDelegate;
import app.support.BlurViewState;
import app.support.DebugLogger;
import app.support.LayerListener;
import app.support.ReactShadowNodeRef;

import android.graphics.Shader;
import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.StateWrapper;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManagerDelegate;
import com.facebook.react.uimanager.annotations.ReactProp;

public class BlurViewManager extends ViewGroupManager implements
        LayerListener {
    @Override
    public String getName() {
        return "Blur";
    }

    /**
     * Holds the type from the most recent createView call and is shared by all views, so it is
     * only meaningful between that call and createViewInstance.
     */
    @Nullable
    public String blurType;

    @Nullable
    public final BlurViewState blurState = new BlurViewState();

    public BlurViewManager() {
        super(null, 0);
    }

    @Override
    public View createViewInstance(final ThemedReactContext reactContext) {
        // Throws if reached before any createView has set the type.
        if (blurType == null) {
            throw new RuntimeException("Missing type prop for BlurViewManager");
        }

        final BlurViewBase view;
        switch (blurType) {
            // "backgroundMask" maps to BlurView and "backgroundRoot" maps to
            // BackgroundRootBlurView; any other value is logged and then rejected.
            case "backgroundMask":
                view = new BlurView(reactContext, blurState);
                break;
            case "backgroundRoot":
                view = new BackgroundRootBlurView(reactContext, blurState);
                break;
            default:
                DebugLogger.logError("Blur", "Blur type \"%s\" is not supported.", blurType);
                throw new RuntimeException("Unsupported type sent to BlurViewManager");
        }
        return view;
    }

    @Nullable
    @Override
    public View createView(@Nullable final ReactShadowNodeRef initialProps,
            @Nullable final StateWrapper jsPropsRef, final ThemedReactContext context,
            final int childId) {
       if (initialProps == null) {
            throw new RuntimeException("Missing initialProps for BlurViewManager");
       }
       // Set before delegating, because createViewInstance reads this field to choose the view
       // class.
       blurType = initialProps.props.getString("type");
       return super.createView(initialProps, jsPropsRef, context, childId);
    }

    @Override
    public void onDropViewInstance(View view) {
        // The cast holds because every view this manager creates is a BlurViewBase; release runs
        // after the superclass has handled the drop.
        super.onDropViewInstance((BlurViewBase) view);
        ((BlurViewBase) view).release();
    }

    /**
     * Built once per manager and returned by every getDelegate call.
     */
    public final ViewManagerDelegate<BlurViewBase> delegate =
        new BlurViewDelegate(this);

    @Override
    public ViewManagerDelegate<BlurViewBase> getDelegate() {
        return delegate;
    }

    @ReactProp(name = "blurOpacity")
    public void setBlurOpacity(BlurViewBase view, float opacity) {
        view.setBlurOpacity(opacity);
    }

    @ReactProp(name = "contextLabel")
    public void setContextLabel(BlurViewBase view, @Nullable String label) {
        view.setContextLabel(label);
    }

    @ReactProp(name = "maskBorderRadius")
    public void setMaskBorderRadius(BlurViewBase view, float radius) {
        view.setMaskBorderRadius(radius);
    }

    @ReactProp(name = "progressiveConfig")
    public void setProgressiveConfig(BlurViewBase view, @Nullable ReadableMap config) {
        view.setProgressiveConfig(config);
    }

    @ReactProp(name = "radius")
    public void setRadius(BlurViewBase view, float radius) {
        view.setRadius(radius);
    }

    @ReactProp(name = "tileMode")
    public void setTileMode(BlurViewBase view, @Nullable String tileMode) {
        if (tileMode != null) {
            // valueOf needs the exact enum constant name, such as "CLAMP", "REPEAT" or "MIRROR",
            // and throws IllegalArgumentException for any other string; a null tileMode leaves the
            // view's mode unchanged.
            Shader.TileMode mode = Shader.TileMode.valueOf(tileMode);
            if (mode != null) {
                view.setTileMode(mode);
            }
        }
    }

    // The type is read from the initial props in createView.
    @ReactProp(name = "type")
    public void setType(BlurViewBase view, @Nullable String type) {
    }

    /**
     * These View-typed overloads cast to BlurViewBase and apply the same changes as the typed
     * setters above, so any other view type raises ClassCastException.
     */
    @ReactProp(name = "blurOpacity")
    public void setBlurOpacity(View view, float opacity) {
        ((BlurViewBase) view).setBlurOpacity(opacity);
    }

    @ReactProp(name = "contextLabel")
    public void setContextLabel(View view, @Nullable String label) {
        ((BlurViewBase) view).setContextLabel(label);
    }

    @ReactProp(name = "maskBorderRadius")
    public void setMaskBorderRadius(View view, float radius) {
        ((BlurViewBase) view).setMaskBorderRadius(radius);
    }

    @ReactProp(name = "progressiveConfig")
    public void setProgressiveConfig(View view, @Nullable ReadableMap config) {
        ((BlurViewBase) view).setProgressiveConfig(config);
    }

    @ReactProp(name = "radius")
    public void setRadius(View view, float radius) {
        ((BlurViewBase) view).setRadius(radius);
    }

    @ReactProp(name = "tileMode")
    public void setTileMode(View view, @Nullable String tileMode) {
        // Delegates to the BlurViewBase overload so the null check and name parsing live in one
        // place.
        setTileMode((BlurViewBase) view, tileMode);
    }

    /**
     * Like its typed counterpart, this ignores the value because the type is fixed at creation.
     */
    @ReactProp(name = "type")
    public void setType(View view, @Nullable String type) {
    }
}
