// Stand-in for React Native's ReactContextBaseJavaModule (com.facebook.react.bridge).
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule extends BaseJavaModule {
    public ReactContextBaseJavaModule() {
        super();
    }

    public ReactContextBaseJavaModule(ReactContext reactContext) {
        super(reactContext);
    }

    /** The module's context; throws when the module has none. */
    public final ReactApplicationContext requireReactContext() {
        ReactApplicationContext context = getReactApplicationContext();
        if (context == null) {
            throw new IllegalStateException("Module has no React context");
        }
        return context;
    }

    /** The module's context, or null (the name some callers use). */
    public final ReactApplicationContext getBaseContext() {
        return getReactApplicationContext();
    }

    protected final Activity getCurrentActivity() {
        return getReactApplicationContext().getCurrentActivity();
    }
}
