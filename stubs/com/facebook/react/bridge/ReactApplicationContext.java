// Stand-in for React Native's ReactApplicationContext (com.facebook.react.bridge).
package com.facebook.react.bridge;

import android.content.Context;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context);
    }

    /** The application's context (the name some callers use). */
    public Context getAppContext() {
        return getApplicationContext();
    }

    /** Emits a device event to the JS side. */
    public void emit(String eventName, Object data) {
        getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
    }

    public void emitEvent(String eventName, Object data) {
        emit(eventName, data);
    }
}
