/*
 * Each call builds a topDisplay event for the view's surface id and view id and hands it to the
 * event dispatcher of the view's context; when no dispatcher is found, the call does nothing.
 */
package app.support

import android.view.View
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.Event

/** Tells the JS side (onDisplay) that a view's layer is shown. */
class PresentCallback(private val view: View) : () -> Unit {
  override fun invoke() {
    UIManagerHelper.getEventDispatcher(view.context)
        ?.dispatchEvent(DisplayEvent(UIManagerHelper.getSurfaceId(view), view.id))
  }

  private class DisplayEvent(surfaceId: Int, viewTag: Int) : Event<DisplayEvent>(surfaceId, viewTag) {
    override fun getEventName(): String = "topDisplay"

    override fun getEventData(): WritableMap = createWritableMap()
  }
}
