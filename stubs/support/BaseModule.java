// Stand-in for React Native's generated spec of the ExceptionsManager module (the methods the JS
// side calls; the app's module implements them).
package support;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class BaseModule extends ReactContextBaseJavaModule implements TurboModule {
    public static final String NAME = "ExceptionsManager";

    public BaseModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public boolean canOverrideExistingModule() {
        return false;
    }

    @ReactMethod
    public abstract void dismissRedbox();

    @ReactMethod
    public abstract void reportException(ReadableMap data);

    @ReactMethod
    public abstract void reportFatalException(String message, ReadableArray stack, double exceptionId);

    @ReactMethod
    public abstract void reportSoftException(String message, ReadableArray stack, double exceptionId);
}
