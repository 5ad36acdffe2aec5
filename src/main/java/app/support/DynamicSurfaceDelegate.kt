package app.support

import com.facebook.react.uimanager.BaseViewManager

/** Props of the DynamicSurface manager: through its @ReactProp setters. */
class DynamicSurfaceDelegate(manager: BaseViewManager<*, *>) : ViewManagerDelegate2(manager)
