package app.support

import com.facebook.react.uimanager.BaseViewManager

/** Sets the frame number overlay's props through the manager's @ReactProp setters. */
class FrameNumberOverlayDelegateFactory(manager: BaseViewManager<*, *>) : ViewManagerDelegate2(manager)
