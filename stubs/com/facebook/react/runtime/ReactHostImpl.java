// Stand-in for React Native's runtime host (com.facebook.react.runtime): owns the application
// context of the runtime and its packages, makes root views and passes the host activity's
// lifecycle on. No JavaScript engine runs here: the JavaScript side is the caller.
package com.facebook.react.runtime;

import android.app.Activity;
import android.content.Context;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.ArrayList;
import java.util.List;

public class ReactHostImpl {
    private final ReactApplicationContext mReactContext;
    private final List<ReactPackage> mPackages;

    public ReactHostImpl(Context appContext, List<ReactPackage> packages) {
        mReactContext = new ReactApplicationContext(appContext);
        mPackages = new ArrayList<>(packages);
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mReactContext;
    }

    public ReactRootView createRootView(Activity activity) {
        return new ReactRootView(activity);
    }

    public void onHostResume(Activity activity) {
        mReactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        mReactContext.onHostPause();
    }

    public void onHostDestroy(Activity activity) {
        mReactContext.onHostDestroy();
    }
}
