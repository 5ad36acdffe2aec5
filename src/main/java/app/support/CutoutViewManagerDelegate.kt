package app.support

import com.facebook.react.uimanager.BaseViewManager

/** Sets the cutout's clip margins through the manager's @ReactProp setters. */
class CutoutViewManagerDelegate(manager: BaseViewManager<*, *>) : ViewManagerDelegate2(manager)
