/*
 * Turns platform drag events on a receiver view into named events with a data map, and hands them
 * to the view's dispatchDragEvent. Each known action maps to one event name. Location, dropped
 * text and the drop result are added only for the actions that carry them, and any other action is
 * refused without dispatching.
 */
package app.support

import android.view.DragEvent
import android.view.View
import com.facebook.react.bridge.WritableMap
import X.PixelUtils

/**
 * Accepts every drag and reports its phases on the receiver: start, enter, move (x, y in dp),
 * exit, drop (x, y and the dragged text) and end (whether it was dropped).
 */
class DragAndDropReceiverDragListener(private val view: DragAndDropReceiverView) : View.OnDragListener {
  override fun onDrag(v: View, event: DragEvent): Boolean {
    val data = createWritableMap()
    val name =
        when (event.action) {
          // Returning true for the start of a drag keeps the platform sending that drag's later
          // events to this view.
          DragEvent.ACTION_DRAG_STARTED -> "topDragStart"
          DragEvent.ACTION_DRAG_ENTERED -> "topDragEnter"
          DragEvent.ACTION_DRAG_LOCATION -> "topDragMove".also { putLocation(data, event) }
          DragEvent.ACTION_DRAG_EXITED -> "topDragExit"
          DragEvent.ACTION_DROP ->
              "topDragDrop".also {
                putLocation(data, event)
                val clip = event.clipData
                // Only the first clip item's text is sent; no clip, an empty clip or an item
                // without text gives null.
                data.putString(
                    "data", if (clip != null && clip.itemCount > 0) clip.getItemAt(0).text?.toString() else null)
              }
          DragEvent.ACTION_DRAG_ENDED -> "topDragEnd".also { data.putBoolean("dropped", event.result) }
          else -> return false
        }
    view.dispatchDragEvent(name, data)
    return true
  }

  private fun putLocation(data: WritableMap, event: DragEvent) {
    // Divides by toPixels(1f), so at 2 pixels per unit an x of 300 pixels is sent as 150.
    data.putDouble("x", (event.x / PixelUtils.toPixels(1f)).toDouble())
    data.putDouble("y", (event.y / PixelUtils.toPixels(1f)).toDouble())
  }
}
