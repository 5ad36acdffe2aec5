/*
 * Each invocation builds a new load event from the view's id and the context's surface id, then
 * hands it to the context's event dispatcher.
 */
package X

import android.view.View
import app.support.LoadEndEvent
import app.support.LoadStartEvent
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper

/** A view's load callback: kind 6 sends onLoadStart, kind 7 onLoadEnd to the JS side. */
class TargetedCallback(private val context: ThemedReactContext, private val kind: Int, private val view: View) :
    () -> Unit {
  override fun invoke() {
    // The kind is checked only when invoked, so an unknown kind is not caught at construction.
    val event =
        when (kind) {
          6 -> LoadStartEvent(context.surfaceId, view.id)
          7 -> LoadEndEvent(context.surfaceId, view.id)
          else -> throw IllegalArgumentException("Unknown view callback $kind")
        }
    // If no dispatcher is found, the event is dropped without an error.
    UIManagerHelper.getEventDispatcher(context)?.dispatchEvent(event)
  }
}
