package app.support

import android.content.DialogInterface
import android.view.KeyEvent

class DialogKeyListener(
    val host: ModalHostView,
    val onBack: Callback0<Unit>,
) : DialogInterface.OnKeyListener {
    override fun onKey(
        dialog: DialogInterface?,
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        // Acts only on key-up (action 1); key-down events are left unhandled.
        if (event.action != 1) return false
        // Back and Escape close the dialog; other keys go to the current activity.
        if (keyCode == 4 || keyCode == 111) {
            onBack.invoke()
            return true
        }
        // Returns false when there is no current activity.
        return StringUtils.getReactContext(host).currentActivity?.onKeyUp(keyCode, event) == true
    }
}
