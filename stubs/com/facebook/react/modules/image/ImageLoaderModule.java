// Stand-in for React Native's framework module ImageLoaderModule (com.facebook.react.modules.image), JS name "ImageLoader": the app's
// package creates it; no method of it is called from this tree.
package com.facebook.react.modules.image;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/**
 * Has none of React Native's getSize, prefetchImage or queryCache methods.
 */
@ReactModule(name = "ImageLoader")
public class ImageLoaderModule extends ReactContextBaseJavaModule {
    public ImageLoaderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ImageLoader";
    }
}
