// Stand-in for React Native's ReactViewManager (com.facebook.react.views.view): "RCTView", a plain
// container with the base view props. Its views are reused per surface when recycling is on.
package com.facebook.react.views.view;

import X.ReactViewGroup;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlags;
import com.facebook.react.uimanager.ViewGroupManager;

public class ReactViewManager extends ViewGroupManager<ReactViewGroup> {
    public ReactViewManager() {
        if (ReactNativeFeatureFlags.flags.enableViewRecyclingForView()) {
            A0b();
        }
    }
}
