// Stand-in for the maker's ReactAxialGradientManager (com.facebook.catalyst.views.gradient):
// "RCTAxialGradientView". The view draws after each batch of props.
package com.facebook.catalyst.views.gradient;

import X.AxialGradientView;
import app.support.ViewManagerDelegate2;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class ReactAxialGradientManager extends SimpleViewManager<AxialGradientView> {
    public final ViewManagerDelegate2 A00 = new ViewManagerDelegate2(this);

    @ReactProp(name = "colors")
    public void setColors(AxialGradientView view, ReadableArray colors) {
        view.colors = new int[colors == null ? 0 : colors.size()];
        for (int i = 0; i < view.colors.length; i++) {
            view.colors[i] = colors.getInt(i);
        }
    }

    @ReactProp(name = "startX")
    public void setStartX(AxialGradientView view, float value) {
        view.startX = value;
    }

    @ReactProp(name = "startY")
    public void setStartY(AxialGradientView view, float value) {
        view.startY = value;
    }

    @ReactProp(name = "endX")
    public void setEndX(AxialGradientView view, float value) {
        view.endX = value;
    }

    @ReactProp(name = "endY", defaultFloat = 1f)
    public void setEndY(AxialGradientView view, float value) {
        view.endY = value;
    }

    @Override
    public void onAfterUpdateTransaction(AxialGradientView view) {
        view.apply();
    }
}
