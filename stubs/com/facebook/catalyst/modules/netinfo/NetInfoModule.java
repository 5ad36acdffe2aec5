// Stand-in for React Native's framework module NetInfoModule (com.facebook.catalyst.modules.netinfo), JS name "NetInfo": the app's
// package creates it; no method of it is called from this tree.
package com.facebook.catalyst.modules.netinfo;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/**
 * No JS methods in this stub, unlike React Native's, which has getCurrentConnectivity and
 * isConnectionMetered.
 */
@ReactModule(name = "NetInfo")
public class NetInfoModule extends ReactContextBaseJavaModule {
    public NetInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NetInfo";
    }
}
