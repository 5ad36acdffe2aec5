// Stand-in for React Native's ReactTextViewManager (com.facebook.react.views.text): "RCTText". Its
// text comes from state; A00 may post-process it. Its views are reused per surface when recycling
// is on.
package com.facebook.react.views.text;

import X.NativeTextView;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlags;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.LayoutShadowNode;

public class ReactTextViewManager extends BaseViewManager<NativeTextView, LayoutShadowNode> {
    public ReactTextViewManagerCallback A00;

    public ReactTextViewManager(ReactTextViewManagerCallback callback) {
        A00 = callback;
        if (ReactNativeFeatureFlags.flags.enableViewRecyclingForText()) {
            A0b();
        }
    }

    public ReactTextViewManager() {
        this(null);
    }
}
