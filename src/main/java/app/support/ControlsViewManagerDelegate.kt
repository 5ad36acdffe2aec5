package app.support

import com.facebook.react.uimanager.BaseViewManager

/** The media controls' delegate: its props go to the manager's @ReactProp setters. */
class ControlsViewManagerDelegate(manager: BaseViewManager<*, *>) : ViewManagerDelegate2(manager)
