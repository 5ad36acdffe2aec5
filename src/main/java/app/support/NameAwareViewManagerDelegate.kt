/*
 * Delegate that keeps the name prop from reaching the base setter and hands every other prop to
 * ViewManagerDelegate2.setProperty unchanged.
 */
package app.support

import android.view.View
import com.facebook.react.uimanager.BaseViewManager

class NameAwareViewManagerDelegate(manager: BaseViewManager<*, *>) : ViewManagerDelegate2(
    manager) {
    override fun setProperty(view: View, value: Any?, propName: String) {
        when (propName) {
            // "name" is accepted and ignored
            "name" -> { }
            else -> super.setProperty(view, value, propName)
        }
    }
}
