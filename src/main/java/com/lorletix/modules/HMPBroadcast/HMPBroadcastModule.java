/*
 * A React module named "HMPBroadcastModule" whose only work is building an HmpBroadcastRegistrar
 * with the context and the module itself.
 */
package com.lorletix.modules.HMPBroadcast;

import app.support.HmpBroadcastRegistrar;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

/** Passes the player's broadcasts (share, cache, save, quit) to the JS side as HMPBroadcastModule_onReceive. */
@ReactModule(name = "HMPBroadcastModule")
public final class HMPBroadcastModule extends ReactContextBaseJavaModule implements TurboModule {
    public final HmpBroadcastRegistrar registrar;

    public HMPBroadcastModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Made in the constructor and held in a final field, so each module has exactly one
        // registrar.
        registrar = new HmpBroadcastRegistrar(reactContext, this);
    }

    @Override
    public String getName() {
        return "HMPBroadcastModule";
    }
}
