/*
 * Routes SurfaceHolder lifecycle callbacks to one of three kinds of target, chosen by useSettings.
 * With 0, each event fans out to a SurfaceHost's callbacks. With 1, a SurfaceHost's surface is
 * attached and detached. With any other value, the surface goes to a RendererHolder's renderer.
 * surfaceChanged acts only in mode 0. target is typed Any and cast on each call, so a mismatched
 * target throws ClassCastException on its first callback.
 */
package app.support

import android.view.Surface
import android.view.SurfaceHolder

public class SurfaceCallbackAdapter(
    public val target: Any,
    public val useSettings: Int,
) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        when (useSettings) {
            0 -> {
                target as SurfaceHost
                target.callbacks.forEach { it.surfaceCreated(target) }
            }

            SURFACE_HOST_PLAYER -> {
                target as SurfaceHost
                // hasSurface is set before the suspension check. surfaceDestroyed therefore still
                // calls detachSurface even when attach was skipped because the host was suspended.
                target.hasSurface = true
                // Attach only when not suspended.
                if (!target.isSuspended) {
                    SurfaceHost.attachSurface(holder.surface, target)
                }
            }

            else -> {
                val renderer = (target as RendererHolder).renderer
                // The surface is assigned to the renderer before onSurfaceReady runs.
                renderer.surface = holder.surface
                SurfaceRenderer.onSurfaceReady(renderer)
            }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (useSettings == 0) {
            target as SurfaceHost
            target.callbacks.forEach { it.surfaceChanged(target, format, width, height) }
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        when (useSettings) {
            0 -> {
                target as SurfaceHost
                target.callbacks.forEach { it.surfaceDestroyed(target) }
            }

            1 -> {
                target as SurfaceHost
                // Detach only if a surface was created before
                if (target.hasSurface) {
                    SurfaceHost.detachSurface(target)
                }
            }

            else -> {
                val renderer = (target as RendererHolder).renderer
                // onSurfaceLost runs while renderer.surface still holds the old surface; the field
                // is cleared only afterwards.
                SurfaceRenderer.onSurfaceLost(renderer)
                renderer.surface = null
            }
        }
    }

    private companion object {
        /**
         * This equals the literal 1 matched in surfaceDestroyed, so both callbacks treat mode 1
         * the same way.
         */
        private const val SURFACE_HOST_PLAYER = 1
    }
}
