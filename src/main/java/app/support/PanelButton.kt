/*
 * Pairs each panel controller button with its JS name and Android key code, so that key events can
 * be turned into button names.
 */
package app.support

import android.view.KeyEvent

/** The controller buttons a panel can take input from, by their JS name and key code. */
enum class PanelButton(val jsName: String, val keyCode: Int) {
  A("a", KeyEvent.KEYCODE_BUTTON_A),
  B("b", KeyEvent.KEYCODE_BUTTON_B),
  X("x", KeyEvent.KEYCODE_BUTTON_X),
  Y("y", KeyEvent.KEYCODE_BUTTON_Y),
  MENU("menu", KeyEvent.KEYCODE_BUTTON_START),
  LEFT_THUMBSTICK("leftThumbstick", KeyEvent.KEYCODE_BUTTON_THUMBL),
  RIGHT_THUMBSTICK("rightThumbstick", KeyEvent.KEYCODE_BUTTON_THUMBR);

  companion object {
    /**
     * Scans the seven buttons in order; a key code that no button carries gives null.
     */
    fun ofKeyCode(keyCode: Int): PanelButton? = values().firstOrNull { it.keyCode == keyCode }
  }
}
