package app.support

import android.view.View
import com.facebook.react.uimanager.BaseViewManager

/** A manager's delegate typed by its view and manager; props go to the manager's @ReactProp setters. */
class ViewDelegate<V : View, M : BaseViewManager<V, *>>(manager: M) : ViewManagerDelegate2(manager)
