// Stand-in for React Native's ReactSafeAreaViewManager (com.facebook.react.views.safeareaview):
// "RCTSafeAreaView".
package com.facebook.react.views.safeareaview;

import X.SafeAreaView;
import app.support.ViewManagerDelegate2;
import com.facebook.react.uimanager.ViewGroupManager;

public class ReactSafeAreaViewManager extends ViewGroupManager<SafeAreaView> {
    public final ViewManagerDelegate2 A00 = new ViewManagerDelegate2(this);
}
