package app.support

import com.facebook.react.uimanager.BaseViewManager

/** Sets the drag wrapper's props through the manager's @ReactProp setters. */
class DragAndDropWrapperDelegateFactory(manager: BaseViewManager<*, *>) : ViewManagerDelegate2(manager)
