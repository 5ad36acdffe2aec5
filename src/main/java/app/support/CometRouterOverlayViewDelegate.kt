package app.support

import android.view.View
import com.facebook.react.uimanager.BaseViewManager

/** The overlay manager's delegate: props go to the manager's @ReactProp setters. */
class CometRouterOverlayViewDelegate<V : View, M : BaseViewManager<V, *>>(manager: M) : ViewManagerDelegate2(manager)
