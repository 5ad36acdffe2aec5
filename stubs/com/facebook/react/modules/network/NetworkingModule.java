// Stand-in for React Native's framework module NetworkingModule (com.facebook.react.modules.network), JS name "Networking": the app's
// package creates it; no method of it is called from this tree.
package com.facebook.react.modules.network;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "Networking")
public class NetworkingModule extends ReactContextBaseJavaModule {
    /**
     * Ignores the three extra arguments; React Native's sendRequest is absent here.
     */
    public NetworkingModule(ReactApplicationContext reactContext, Object interceptors, Object clientOptions, Object cookieHandler) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Networking";
    }
}
