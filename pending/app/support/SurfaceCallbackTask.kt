package app.support

import android.view.Surface

/**
 * Hands the surface to the listeners waiting on its key and clears them.
 */
internal class SurfaceCallbackTask(
    private val surface: Surface,
    private val controller: BackgroundVideoController,
    private val key: String,
) : Runnable {
    override fun run() {
        val list = MapUtils.getListFromMap(key, controller.listeners)
        if (list != null) {
            val surface = surface
            for (listener in list) {
                listener.invoke(surface)
            }

            // Cleared after delivery, so each listener gets the surface once and must register
            // again for a later one.
            list.clear()
        }
    }
}
