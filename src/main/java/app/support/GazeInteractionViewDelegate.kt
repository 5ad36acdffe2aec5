/*
 * Routes each React prop by name. The five gaze props go to the GazeInteractionView's child
 * through its setChild setters, and every other prop falls through to the base delegate.
 */
package app.support

import android.view.View
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.BaseViewManager

/** Applies the gaze props to the child of a GazeInteractionView; other props go to the base setters. */
class GazeInteractionViewDelegate(manager: BaseViewManager<*, *>) : ViewManagerDelegate2(manager) {
  override fun setProperty(view: View, value: Any?, propName: String) {
    // The cast throws ClassCastException when the view is not a GazeInteractionView, even for
    // props that would go to super.
    val gazeView = view as GazeInteractionView
    // Null maps and strings pass through as null. excludeDescendants goes through toBoolean, which
    // gives false for a missing value.
    when (propName) {
      "hoverEffect" -> gazeView.setChildHoverEffect(value as ReadableMap?)
      "hoverShape" -> gazeView.setChildHoverShape(value as ReadableMap?)
      "tooltip" -> gazeView.setChildTooltip(value as ReadableMap?)
      "importantForInteraction" -> gazeView.setChildImportantForInteraction(value as String?)
      "excludeDescendants" -> gazeView.setChildExcludeDescendants(toBoolean(value, false))
      else -> super.setProperty(view, value, propName)
    }
  }
}
