/*
 * Matches key codes against the chosen buttons and reports each match to JS, either before or
 * after the children get the event.
 */
package X

import android.content.Context
import android.view.KeyEvent
import android.widget.FrameLayout
import app.support.PanelButton
import app.support.createWritableMap
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.ViewEvent

/**
 * Takes the presses of the chosen controller buttons (panelButtons) and sends each as a
 * "topReceivedInputEvent" ({button, action: "down" | "up"}). On capture it does so before its
 * children see the key, else (bubble) only when no child handled it. With preventCapture the
 * reported key goes no further.
 */
open class PanelButtonInputView(context: Context) : FrameLayout(context) {
  /**
   * When this is null or empty, no key is reported and every key goes straight to the children.
   */
  var panelButtons: Set<PanelButton?>? = null

  var preventCapture = false

  var processOnCapture = false
    private set

  init {
    // The view is made focusable so that key events are dispatched to it.
    isFocusable = true
  }

  fun setProcessOnCapture(processOnCapture: Boolean) {
    this.processOnCapture = processOnCapture
  }

  override fun dispatchKeyEvent(event: KeyEvent): Boolean {
    // A key counts only if it maps to a PanelButton that the set contains; the == true check also
    // handles a null set.
    val button = PanelButton.ofKeyCode(event.keyCode)?.takeIf { panelButtons?.contains(it) == true }
    if (button != null && processOnCapture) {
      report(button, event)
      if (preventCapture) {
        // In capture mode with preventCapture set, the key is reported and consumed, and the
        // children never see it.
        return true
      }
    }
    // Children get the event next; if one consumes it, nothing further is reported.
    if (super.dispatchKeyEvent(event)) {
      return true
    }
    if (button != null && !processOnCapture) {
      report(button, event)
      // In bubble mode this returns preventCapture, so without it the key still goes up to the
      // parent after being reported.
      return preventCapture
    }
    return false
  }

  private fun report(button: PanelButton, event: KeyEvent) {
    // Actions other than down and up return before anything is sent.
    val action =
        when (event.action) {
          KeyEvent.ACTION_DOWN -> "down"
          KeyEvent.ACTION_UP -> "up"
          else -> return
        }
    val data = createWritableMap()
    data.putString("button", button.jsName)
    data.putString("action", action)
    // If there is no dispatcher, the event is dropped.
    UIManagerHelper.getEventDispatcher(context)
        ?.dispatchEvent(ViewEvent(UIManagerHelper.getSurfaceId(this), id, "topReceivedInputEvent", data))
  }
}
