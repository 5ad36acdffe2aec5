package app.support

import com.facebook.react.uimanager.BaseViewManager

/** Props of the StereoHeifImage manager: through its @ReactProp setters. */
class StereoHeifImageDelegate(manager: BaseViewManager<*, *>) : ViewManagerDelegate2(manager)
