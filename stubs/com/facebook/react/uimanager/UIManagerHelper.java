// Stand-in for React Native's UIManagerHelper (com.facebook.react.uimanager): finds the runtime's UI
// manager, event dispatcher and surface id from a view's context.
package com.facebook.react.uimanager;

import android.content.Context;
import android.view.View;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.fabric.FabricUIManager;
import com.facebook.react.uimanager.events.EventDispatcher;

public final class UIManagerHelper {
    private UIManagerHelper() {}

    public static FabricUIManager getFabricUIManager(Context context) {
        return context instanceof ReactContext ? ((ReactContext) context).getFabricUIManager() : null;
    }

    public static EventDispatcher getEventDispatcher(Context context) {
        FabricUIManager uiManager = getFabricUIManager(context);
        return uiManager == null ? null : uiManager.mEventDispatcher;
    }

    /** The dispatcher that views hand their events to (the tree's name for getEventDispatcher). */
    public static EventDispatcher getUIManager(Context context) {
        return getEventDispatcher(context);
    }

    /** The same lookup under the name ViewManager.kt uses. */
    public static EventDispatcher getDispatcher(Context context) {
        return getEventDispatcher(context);
    }

    /** The surface of a context made for a surface; -1 for any other context. */
    public static int getSurfaceId(Context context) {
        return context instanceof ThemedReactContext ? ((ThemedReactContext) context).getSurfaceId() : -1;
    }

    public static int getSurfaceId(View view) {
        return getSurfaceId(view.getContext());
    }

    public static int getRootTag(View view) {
        return getSurfaceId(view);
    }
}
