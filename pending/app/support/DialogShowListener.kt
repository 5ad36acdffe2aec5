package app.support

import android.content.DialogInterface

class DialogShowListener(
    val panel: ReactSurfaceContext,
    val emitter: ViewEventDispatcher,
    val view: ModalHostView,
) : DialogInterface.OnShowListener {
    /**
     * Reports the modal as shown, tagged with its surface id and view id.
     */
    override fun onShow(di: DialogInterface?) {
        emitter.dispatchEvent(ShowEvent(SurfaceIdResolver.getSurfaceId(panel), view.id))
    }
}
