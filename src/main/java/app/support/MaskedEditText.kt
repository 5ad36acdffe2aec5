/*
 * An edit text that installs its mask watcher at construction and turns off long-click and
 * selection. The keyboard action key becomes an unspecified editor action, one private IME command
 * clears focus and reports it handled, and other commands go to the superclass.
 */
package app.support

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import com.lorletix.ocui.shellsdk.KeyboardListener

/** A [CustomEditText] with a mask, a hit slop rect and shell keyboard callbacks. */
class MaskedEditText(context: Context) : CustomEditText(context), HitSlopTarget, KeyboardListener {

  var mask: String? = null

  var disableCompositionUnderlines = true
  var keyboardOffsetX = 0f
  var keyboardOffsetY = 0f

  override var hitSlopRect: Rect? = null

  /**
   * Declared before init so it is already set when init registers it.
   */
  val maskWatcher = MaskTextWatcher(this)

  init {
    addTextChangedListener(maskWatcher)
    isLongClickable = false
    setTextIsSelectable(false)
  }

  override fun onKeyboardActionKey() {
    onEditorAction(EditorInfo.IME_ACTION_UNSPECIFIED)
  }

  override fun onPrivateIMECommand(action: String, data: Bundle?): Boolean {
    if (action == "com.meta.vrshell.ime.DismissKeyboard") {
      clearFocus()
      return true
    }
    return super.onPrivateIMECommand(action, data)
  }
}
