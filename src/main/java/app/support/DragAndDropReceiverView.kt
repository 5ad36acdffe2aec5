/*
 * Forwards a named drag event and its data map to React's event dispatcher, addressed by this
 * view's surface id and view id.
 */
package app.support

import android.content.Context
import android.widget.FrameLayout
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.ViewEvent

/** A drop target; its drag listener reports each drag phase to the JS side as a "topDrag…" event. */
open class DragAndDropReceiverView(context: Context) : FrameLayout(context) {
  fun dispatchDragEvent(eventName: String, data: WritableMap) {
    // With no event dispatcher for the context, the event is dropped silently.
    UIManagerHelper.getEventDispatcher(context)
        ?.dispatchEvent(ViewEvent(UIManagerHelper.getSurfaceId(this), id, eventName, data))
  }
}
