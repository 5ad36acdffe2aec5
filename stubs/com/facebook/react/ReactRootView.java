// Stand-in for React Native's root view (com.facebook.react): the surface that the JavaScript side
// renders into.
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    public ReactRootView(Context context) {
        super(context);
    }
}
