// Stand-in for React Native's RootViewManager (com.facebook.react.uimanager): the manager of a
// surface's root view; ViewManager.kt builds its view (a FrameLayout) and names it "RootView".
package com.facebook.react.uimanager;

import android.widget.FrameLayout;

public class RootViewManager extends ViewGroupManager<FrameLayout> {
}
