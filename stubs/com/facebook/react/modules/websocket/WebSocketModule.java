// Stand-in for React Native's framework module WebSocketModule (com.facebook.react.modules.websocket), JS name "WebSocketModule": the app's
// package creates it; no method of it is called from this tree.
package com.facebook.react.modules.websocket;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/**
 * Lacks React Native's connect, send and close, so no socket ever opens.
 */
@ReactModule(name = "WebSocketModule")
public class WebSocketModule extends ReactContextBaseJavaModule {
    public WebSocketModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "WebSocketModule";
    }
}
