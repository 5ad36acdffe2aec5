/*
 * Once a surface arrives and the presenter is still alive, the factory runs with the
 * presentation's context and that surface, the presenter stores the surface, the virtual display
 * is pointed at it, and the presentation is shown.
 */
package app.support

import android.content.Context
import android.util.Log
import android.view.Surface

class AcquireCallback(
    val multiLayerPresenter: MultiLayerPresenter,
    val surfaceFactory: (Context, Surface) -> Unit,
) : SurfaceListener {
    override fun onSurfaceUpdated(surface: Surface) {
        val result = multiLayerPresenter
        // A destroyed presenter is left untouched and only a warning is logged.
        if (result.destroyed) {
            Log.w("MultiLayerPresenter", "Layer was acquired after presenter was destroyed")
            return
        }
        val f = this@AcquireCallback.surfaceFactory
        val it = result.presentation
        it.context.let { context -> f(context, surface) }
        result.surface = surface
        result.virtualDisplay.setSurface(surface)
        it.show()
    }
}
