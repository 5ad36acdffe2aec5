/*
 * Routes every prop of a blur view to the manager's setters through ViewManagerDelegate2, passing
 * the view as a plain View; commands are accepted and ignored.
 */
package app.support

import android.view.View
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.uimanager.BaseViewManager
import com.facebook.react.uimanager.ViewManagerDelegate

/** The Blur manager's delegate: props go to the manager's @ReactProp setters. */
class BlurViewDelegate(manager: BaseViewManager<*, *>) : ViewManagerDelegate<BlurViewBase> {
  private val setters = ViewManagerDelegate2(manager)

  override fun setProperty(view: BlurViewBase, value: Any?, propName: String) {
    setters.setProperty(view as View, value, propName)
  }

  override fun receiveCommand(view: BlurViewBase, args: ReadableArray, commandName: String) {}
}
