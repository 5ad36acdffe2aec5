package app.support

import com.facebook.react.uimanager.BaseViewManager

/** Sets the drop receiver's props through the manager's @ReactProp setters. */
class DragAndDropReceiverDelegateFactory(manager: BaseViewManager<*, *>) : ViewManagerDelegate2(manager)
