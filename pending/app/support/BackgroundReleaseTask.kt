/*
 * Goes through the two fixed tags. For each tag whose registry entry already holds a surface, it
 * passes that surface to the listeners stored under that tag in the controller's map.
 */
package app.support

/**
 * Hands the existing surfaces of the GL-backed keys to the listeners
 * waiting on them.
 */
internal class BackgroundReleaseTask(
    private val controller: BackgroundVideoController,
) : Runnable {
    override fun run() {
        for (key in FeatureListUtils.listOf("video_background", "inline_video_sdk")) {
            // The renderer is read again on each pass, so a null renderer skips that tag rather
            // than ending the loop.
            val renderer = controller.renderer
            if (renderer != null) {
                val entry = SharedHelpers.findRegistryEntry(renderer, key)
                if (entry != null) {
                    val surface = entry.surface
                    if (surface != null) {
                        val list = MapUtils.getListFromMap(key, controller.listeners)
                        if (list != null) {
                            for (listener in list) {
                                listener.invoke(surface)
                            }

                            // Emptying the list means each registered listener is called once, and
                            // a second run finds nothing to deliver for this tag.
                            list.clear()
                        }
                    }
                }
            }
        }
    }
}
