// Stand-in for React Native's ViewManagerOnDemandReactPackage (com.facebook.react): a package that
// names its view managers and creates one when it is first used.
package com.facebook.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import java.util.Collection;

public interface ViewManagerOnDemandReactPackage {
    Collection<String> getViewManagerNames(ReactApplicationContext reactContext);

    ViewManager<?, ?> createViewManager(ReactApplicationContext reactContext, String viewManagerName);
}
