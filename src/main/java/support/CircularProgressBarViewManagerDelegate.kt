package support

import app.support.ViewManagerDelegate2
import com.facebook.react.uimanager.BaseViewManager

/** Sets the ring's props through the manager's @ReactProp setters. */
class CircularProgressBarViewManagerDelegate(manager: BaseViewManager<*, *>) : ViewManagerDelegate2(manager)
