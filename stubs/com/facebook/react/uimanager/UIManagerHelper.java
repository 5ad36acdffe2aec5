// Stand-in for React Native's UIManagerHelper (com.facebook.react.uimanager): finds the runtime's UI
// manager from a context.
package com.facebook.react.uimanager;

import android.content.Context;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.fabric.FabricUIManager;

public final class UIManagerHelper {
    private UIManagerHelper() {}

    public static FabricUIManager getFabricUIManager(Context context) {
        return context instanceof ReactContext ? ((ReactContext) context).getFabricUIManager() : null;
    }
}
