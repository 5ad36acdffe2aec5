// Stand-in for React Native's ReactModalHostManager (com.facebook.react.views.modal):
// "RCTModalHostView".
package com.facebook.react.views.modal;

import app.support.ModalHostView;
import app.support.ViewManagerDelegate2;
import com.facebook.react.uimanager.ViewGroupManager;

/**
 * Sets no modal props here, unlike React Native's manager, which takes animationType and
 * transparent.
 */
public class ReactModalHostManager extends ViewGroupManager<ModalHostView> {
    public final ViewManagerDelegate2 A00 = new ViewManagerDelegate2(this);
}
