// Stand-in for React Native's framework module AndroidInfoModule (com.facebook.react.modules.systeminfo), JS name "PlatformConstants": the app's
// package creates it; no method of it is called from this tree.
package com.facebook.react.modules.systeminfo;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "PlatformConstants")
public class AndroidInfoModule extends ReactContextBaseJavaModule {
    /**
     * Ignores flags and variant; React Native's getAndroidID is absent here.
     */
    public AndroidInfoModule(ReactApplicationContext reactContext, int flags, int variant) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PlatformConstants";
    }
}
