// Stand-in for React Native's FabricUIManager (com.facebook.react.fabric): finds the views of the
// runtime's surfaces by their tag (the view id) in the current activity's window.
package com.facebook.react.fabric;

import android.app.Activity;
import android.view.View;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.events.FabricEventDispatcher;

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

    public final FabricEventDispatcher mEventDispatcher = new FabricEventDispatcher();

    /** Applies props to a mounted view, as a JS update does. */
    public void synchronouslyUpdateViewOnUIThread(int tag, ReadableMap props) {
        throw new IllegalArgumentException("No view with tag " + tag);
    }
}
