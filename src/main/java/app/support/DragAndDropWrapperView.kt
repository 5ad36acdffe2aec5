/*
 * Starts a drag from this view on long press and reports the drag's start and end to React.
 * startDrag picks the shadow, starts the platform drag and sets dragging. The view's own drag
 * listener acts only while dragging is set and clears it at ACTION_DRAG_ENDED, so each start event
 * has one matching end event.
 */
package app.support

import android.content.ClipData
import android.content.Context
import android.view.DragEvent
import android.view.View
import android.widget.FrameLayout
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.ViewEvent

/**
 * Makes its content draggable: a long press starts a drag whose data is this view's tag and
 * whose shadow is the shadow overlay (the manager's child 0, never a native child), else the
 * view itself. It reports "topDragStart" and, when the drag ends, "topDragEnd" (dropped).
 */
open class DragAndDropWrapperView(context: Context) : FrameLayout(context) {
  /** Stands in until the JS side gives an overlay, so that child 0 always exists. */
  var shadowOverlay: View = View(context)
    private set

  /**
   * True from a successful startDrag until that drag ends; while it is false, drag events on this
   * view are refused.
   */
  var dragging = false
    private set

  init {
    setOnLongClickListener { startDrag() }
    setOnDragListener { _, event -> onDragOfOwnDrag(event) }
  }

  fun setShadowOverlayView(overlay: View) {
    shadowOverlay = overlay
  }

  fun startDrag(): Boolean {
    val shadow =
        if (shadowOverlay.parent == null && width > 0 && height > 0) {
          shadowOverlay.measure(
              MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
          shadowOverlay.layout(0, 0, width, height)
          shadowOverlay
        } else {
          this
        }
    // The clip text is this view's numeric id as a string, e.g. "42".
    val data = ClipData.newPlainText("DragAndDropWrapperView", id.toString())
    // DRAG_FLAG_GLOBAL lets the drag reach other windows. When the platform refuses the drag,
    // nothing is dispatched and false leaves the long press unconsumed.
    if (!startDragAndDrop(data, DragShadowBuilder(shadow), null, DRAG_FLAG_GLOBAL)) {
      return false
    }
    dragging = true
    dispatch("topDragStart", false)
    return true
  }

  private fun onDragOfOwnDrag(event: DragEvent): Boolean {
    if (!dragging) {
      return false
    }
    if (event.action == DragEvent.ACTION_DRAG_ENDED) {
      dragging = false
      dispatch("topDragEnd", event.result)
    }
    return true
  }

  private fun dispatch(eventName: String, dropped: Boolean) {
    val data = createWritableMap()
    // Only the end event carries the dropped flag; the start event's map is empty.
    if (eventName == "topDragEnd") {
      data.putBoolean("dropped", dropped)
    }
    UIManagerHelper.getEventDispatcher(context)
        ?.dispatchEvent(ViewEvent(UIManagerHelper.getSurfaceId(this), id, eventName, data))
  }
}
