/*
 * When the dialog appears, dispatches a ShowEvent through the given dispatcher, addressed by the
 * panel context's surface id and the modal host view's id.
 */
package app.support

import android.content.DialogInterface
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.EventDispatcher

class DialogShowListener(
    val panel: ThemedReactContext,
    val emitter: EventDispatcher,
    val view: ModalHostView,
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        emitter.dispatchEvent(ShowEvent(UIManagerHelper.getSurfaceId(panel), view.id))
    }
}
