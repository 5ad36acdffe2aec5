// Stand-in for React Native's framework module AppStateModule (com.facebook.react.modules.appstate), JS name "AppState": the app's
// package creates it; no method of it is called from this tree.
package com.facebook.react.modules.appstate;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "AppState")
public class AppStateModule extends ReactContextBaseJavaModule {
    public AppStateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AppState";
    }
}
