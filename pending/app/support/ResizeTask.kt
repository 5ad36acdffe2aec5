/*
 * Runs on the GL thread, queued by setStereoMode for the two stereo keys. It stores the mode value
 * on the key's entry, then records the new size and resizes the entry's SurfaceTexture buffer to
 * match. Each step looks the renderer and entry up again and does nothing if either is missing.
 */
package app.support

/**
 * Resizes a surface entry
 * and updates its stereo mode.
 */
internal class ResizeTask(
    private val controller: BackgroundVideoController,
    private val stereoMode: StereoMode3,
    private val key: String,
    private val width: Int,
    private val height: Int,
) : Runnable {
    override fun run() {
        val renderer = controller.renderer
        if (renderer != null) {
            val findEntry = SharedHelpers.findRegistryEntry(renderer, key)
            if (findEntry != null) {
                findEntry.stereoMode = stereoMode.value
            }
        }

        val renderer2 = controller.renderer
        if (renderer2 != null) {
            val s = key
            val findEntry2 = SharedHelpers.findRegistryEntry(renderer2, s)
            if (findEntry2 != null) {
                findEntry2.width = width
                findEntry2.height = height
                // The buffer needs at least one pixel in each direction
                val clamped = if (width < 1) 1 else width
                val clamped2 = if (height < 1) 1 else height
                val surfaceTexture = findEntry2.surfaceTexture
                surfaceTexture?.setDefaultBufferSize(clamped, clamped2)
            }
        }
    }
}
