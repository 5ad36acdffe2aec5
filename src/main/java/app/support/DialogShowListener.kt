package app.support

import android.content.DialogInterface
import com.facebook.react.uimanager.ThemedReactContext as ReactSurfaceContext
import com.facebook.react.uimanager.UIManagerHelper as SurfaceIdResolver
import com.facebook.react.uimanager.events.EventDispatcher as ViewEventDispatcher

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
