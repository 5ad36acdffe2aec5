// Stand-in for React Native's framework module ToastModule (com.facebook.react.modules.toast), JS name "ToastAndroid": the app's
// package creates it; no method of it is called from this tree.
package com.facebook.react.modules.toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "ToastAndroid")
public class ToastModule extends ReactContextBaseJavaModule {
    /**
     * Ignores flags and variant; React Native's show methods are absent.
     */
    public ToastModule(ReactApplicationContext reactContext, int flags, int variant) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ToastAndroid";
    }
}
