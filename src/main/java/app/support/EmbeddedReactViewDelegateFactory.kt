package app.support

import com.facebook.react.uimanager.BaseViewManager

/** Sets the embedded view's props through the manager's @ReactProp setters. */
class EmbeddedReactViewDelegateFactory(manager: BaseViewManager<*, *>) : ViewManagerDelegate2(manager)
