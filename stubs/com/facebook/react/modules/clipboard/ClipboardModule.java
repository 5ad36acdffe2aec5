// Stand-in for React Native's framework module ClipboardModule (com.facebook.react.modules.clipboard), JS name "Clipboard": the app's
// package creates it; no method of it is called from this tree.
package com.facebook.react.modules.clipboard;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "Clipboard")
public class ClipboardModule extends ReactContextBaseJavaModule {
    public ClipboardModule(ReactApplicationContext reactContext, int flags, int variant) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Clipboard";
    }
}
