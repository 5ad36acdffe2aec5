package app.support

import android.view.View
import com.facebook.react.uimanager.BaseViewManager

/** Props of the StereoView manager: through its @ReactProp setters. */
class StereoViewDelegate<T : View>(manager: BaseViewManager<*, *>) : ViewManagerDelegate2(manager)
