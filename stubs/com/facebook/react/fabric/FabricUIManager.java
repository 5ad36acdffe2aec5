// Stand-in for React Native's FabricUIManager (com.facebook.react.fabric): finds the views of the
// runtime's surfaces by their tag (the view id) in the current activity's window.
package com.facebook.react.fabric;

import android.app.Activity;
import android.view.View;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.IllegalViewOperationException;

public class FabricUIManager {
    private final ReactContext mReactContext;

    public FabricUIManager(ReactContext reactContext) {
        mReactContext = reactContext;
    }

    public View resolveView(int reactTag) {
        Activity activity = mReactContext.getCurrentActivity();
        View view = activity == null ? null : activity.findViewById(reactTag);
        if (view == null) {
            throw new IllegalViewOperationException("Unable to find view for tag: " + reactTag);
        }
        return view;
    }
}
