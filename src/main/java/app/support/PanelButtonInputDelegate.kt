package app.support

import com.facebook.react.uimanager.BaseViewManager

/** Sets the panel button input's props through the manager's @ReactProp setters. */
class PanelButtonInputDelegate(manager: BaseViewManager<*, *>) : ViewManagerDelegate2(manager)
