package app.support

import com.facebook.react.uimanager.BaseViewManager

/** Sets the edge fade view's props through the manager's @ReactProp setters. */
class EdgeFadeDelegateFactory(manager: BaseViewManager<*, *>) : ViewManagerDelegate2(manager)
