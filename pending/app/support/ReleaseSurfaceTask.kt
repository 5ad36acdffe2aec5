/*
 * Runs on the GL thread for one key. When the renderer is active, it releases the key's Surface,
 * SurfaceTexture and GL texture, removes the entry and calls ComponentRegistry.clearEntry. If
 * findRegistryEntry then returns an entry with a valid surface, it posts a SurfaceCallbackTask
 * through the view to hand that surface to the waiting listeners.
 */
package app.support

import android.opengl.GLES20
import android.opengl.GLSurfaceView

/**
 * Releases the existing surface for a given key and, once a valid surface
 * is available again, posts it to the listeners.
 */
internal class ReleaseSurfaceTask(
    private val view: GLSurfaceView,
    private val controller: BackgroundVideoController,
    private val key: String,
) : Runnable {
    override fun run() {
        val renderer = controller.renderer
        if (renderer != null && renderer.active) {
            val surfaceKey = key
            val entries = renderer.entries
            val entry = entries[surfaceKey] as RegistryEntry?
            if (entry != null) {
                val surface = entry.surface
                if (surface != null) {
                    surface.release()
                }

                val surfaceTexture = entry.surfaceTexture
                if (surfaceTexture != null) {
                    surfaceTexture.release()
                }

                val textureId = entry.textureId
                // GL never uses 0 as a texture name, so 0 here means no texture was allocated.
                if (textureId != 0) {
                    GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
                }

                entries.remove(surfaceKey)
            }

            ComponentRegistry.clearEntry(renderer, key)
            val currentRenderer = controller.renderer
            if (currentRenderer != null) {
                val newEntry = SharedHelpers.findRegistryEntry(currentRenderer, key)
                if (newEntry != null) {
                    val surface = newEntry.surface
                    if (surface != null && surface.isValid) {
                        view.post(SurfaceCallbackTask(surface, controller, key))
                    }
                }
            }
        } else {
            // With no active renderer nothing is released, and only the controller's
            // pendingDestroy flag is set.
            controller.pendingDestroy = true
        }
    }
}
