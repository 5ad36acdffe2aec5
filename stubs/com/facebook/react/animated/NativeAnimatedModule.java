// Stand-in for React Native's framework module NativeAnimatedModule (com.facebook.react.animated), JS name "NativeAnimatedModule": the app's
// package creates it; JS creates animated nodes in it, and view-event reactions start and stop
// animations through its nodes manager.
package com.facebook.react.animated;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "NativeAnimatedModule")
public class NativeAnimatedModule extends ReactContextBaseJavaModule {
    private final NativeAnimatedNodesManager mNodesManager = new NativeAnimatedNodesManager();

    public NativeAnimatedModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NativeAnimatedModule";
    }

    public NativeAnimatedNodesManager getNodesManager() {
        return mNodesManager;
    }

    @ReactMethod
    public void createAnimatedNode(double tag, ReadableMap config) {
        // This stub stores the config at once; React Native's module queues the node's creation,
        // which runs later on the UI thread.
        mNodesManager.nodes.put((int) tag, config);
    }
}
