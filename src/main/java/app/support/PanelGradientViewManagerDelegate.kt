package app.support

import com.facebook.react.uimanager.BaseViewManager

/** Sets the panel gradient's props through the manager's @ReactProp and @ReactPropGroup setters. */
class PanelGradientViewManagerDelegate(manager: BaseViewManager<*, *>) : ViewManagerDelegate2(manager)
