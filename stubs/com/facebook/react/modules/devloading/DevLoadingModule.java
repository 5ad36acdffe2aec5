// Stand-in for React Native's framework module DevLoadingModule (com.facebook.react.modules.devloading), JS name "DevLoadingView": the app's
// package creates it; no method of it is called from this tree.
package com.facebook.react.modules.devloading;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/**
 * Unlike React Native's module, showMessage and hide are absent here.
 */
@ReactModule(name = "DevLoadingView")
public class DevLoadingModule extends ReactContextBaseJavaModule {
    public DevLoadingModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "DevLoadingView";
    }
}
