// Stand-in for React Native's ReactUnimplementedViewManager
// (com.facebook.react.views.unimplementedview): "UnimplementedNativeView", naming the missing
// component.
package com.facebook.react.views.unimplementedview;

import X.UnimplementedView;
import app.support.ViewManagerDelegate2;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class ReactUnimplementedViewManager extends SimpleViewManager<UnimplementedView> {
    public final ViewManagerDelegate2 A00 = new ViewManagerDelegate2(this);

    @ReactProp(name = "name")
    public void setName(UnimplementedView view, String name) {
        view.setName(name);
    }
}
