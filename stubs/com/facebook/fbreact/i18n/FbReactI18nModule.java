// Stand-in for React Native's framework module FbReactI18nModule (com.facebook.fbreact.i18n), JS name "I18n": the app's
// package creates it; no method of it is called from this tree.
package com.facebook.fbreact.i18n;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "I18n")
public class FbReactI18nModule extends ReactContextBaseJavaModule {
    public FbReactI18nModule(ReactApplicationContext reactContext, Object localeSource) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "I18n";
    }
}
