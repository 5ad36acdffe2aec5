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

    protected final Activity getCurrentActivity() {
        return getReactApplicationContext().getCurrentActivity();
    }
}
