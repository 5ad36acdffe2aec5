// Stand-in for React Native's framework module NativeAnimatedModule (com.facebook.react.animated), JS name "NativeAnimatedModule": the app's
// package creates it; no method of it is called from this tree.
package com.facebook.react.animated;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "NativeAnimatedModule")
public class NativeAnimatedModule extends ReactContextBaseJavaModule {
    public NativeAnimatedModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NativeAnimatedModule";
    }
}
