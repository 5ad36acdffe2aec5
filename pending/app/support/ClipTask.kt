/*
 * Runs on the GL thread, queued by BackgroundVideoController.clip, and copies the four edges onto
 * the key's registry entry. A null renderer or a missing entry makes it do nothing.
 */
package app.support

/**
 * Updates the clip (UV)
 * rect for a surface entry.
 */
internal class ClipTask(
    private val controller: BackgroundVideoController,
    private val key: String,
    private val left: Float,
    private val top: Float,
    private val right: Float,
    private val bottom: Float,
) : Runnable {
    override fun run() {
        val renderer = controller.renderer
        if (renderer != null) {
            val findEntry = SharedHelpers.findRegistryEntry(renderer, key)
            if (findEntry != null) {
                findEntry.left = left
                findEntry.top = top
                findEntry.right = right
                findEntry.bottom = bottom
            }
        }
    }
}
