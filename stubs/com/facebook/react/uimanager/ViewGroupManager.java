// Stand-in for React Native's ViewGroupManager (com.facebook.react.uimanager): a manager of views
// with children, which the JS side adds and removes by index.
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewGroup;
import com.facebook.react.bridge.ReactApplicationContext;

public abstract class ViewGroupManager<T extends ViewGroup> extends BaseViewManager<T, LayoutShadowNode> {
    public ViewGroupManager() {
        super();
    }

    public ViewGroupManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /** The flags argument is unused here. */
    public ViewGroupManager(ReactApplicationContext reactContext, int flags) {
        super(reactContext);
    }

    public int getChildCount(T parent) {
        return parent.getChildCount();
    }

    public View getChildAt(T parent, int index) {
        return parent.getChildAt(index);
    }

    public void addView(T parent, View child, int index) {
        parent.addView(child, index);
    }

    public void removeViewAt(T parent, int index) {
        parent.removeViewAt(index);
    }
}
