// Stand-in for React Native's framework module AppearanceModule (com.facebook.react.modules.appearance), JS name "Appearance": the app's
// package creates it; no method of it is called from this tree.
package com.facebook.react.modules.appearance;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "Appearance")
public class AppearanceModule extends ReactContextBaseJavaModule {
    /**
     * Ignored here; the real module uses this argument as its color-scheme override.
     */
    public AppearanceModule(ReactApplicationContext reactContext, Object colorSchemeSource) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Appearance";
    }
}
