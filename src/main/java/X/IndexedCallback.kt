/*
 * Turns an error message into an error event for the view and dispatches it through the context's
 * event dispatcher.
 */
package X

import android.view.View
import app.support.ErrorEvent
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper

/** A view's error callback (kind 1): sends onError with the message to the JS side. */
class IndexedCallback(private val context: ThemedReactContext, private val kind: Int, private val view: View) :
    (String) -> Unit {
  override fun invoke(message: String) {
    // The kind is checked on each call, so a wrong kind throws only when a message arrives.
    require(kind == 1) { "Unknown view callback $kind" }
    // If the context has no dispatcher, ?. skips the dispatch and the message is lost.
    UIManagerHelper.getEventDispatcher(context)?.dispatchEvent(ErrorEvent(context.surfaceId, view.id, message))
  }
}
