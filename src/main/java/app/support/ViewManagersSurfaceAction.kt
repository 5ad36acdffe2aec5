/*
 * Callback0 that, when invoked, calls A0c with the stored surface id on each view manager in list
 * order.
 */
package app.support

import com.facebook.react.uimanager.ViewManager

internal class ViewManagersSurfaceAction(
    private val viewManagers: List<ViewManager<*, *>>,
    private val surfaceId: Int) : Callback0 {
  override fun invoke() {
    for (viewManager in viewManagers) {
      viewManager.A0c(surfaceId)
    }
  }
}
