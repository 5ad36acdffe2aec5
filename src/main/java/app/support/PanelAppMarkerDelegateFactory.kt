package app.support

import com.facebook.react.uimanager.BaseViewManager

/** Sets the marker's props through the manager's @ReactProp setters. */
class PanelAppMarkerDelegateFactory(manager: BaseViewManager<*, *>) : ViewManagerDelegate2(manager)
