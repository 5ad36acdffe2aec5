/*
 * Routes a released Back or Escape key from a dialog to the host's current activity as a back
 * press. Key-down events and other keys pass through unconsumed.
 */
package app.support

import android.content.DialogInterface
import android.view.KeyEvent

class BackKeyListener(private val host: SurfaceRegistry): DialogInterface.OnKeyListener {
  override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
    if (event.action != KeyEvent.ACTION_UP)
      return false

    if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE) {
      return false
    }
    host.currentActivity()?.onBackPressed()
    return true
  }
}
