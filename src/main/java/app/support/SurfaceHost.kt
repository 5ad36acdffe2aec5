package app.support

import android.view.Surface
import android.view.SurfaceHolder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A surface holder that stands for another holder's surface (SurfaceCallbackAdapter modes 0 and 1):
 * its callbacks are told of that surface with this holder, and the surface is attached to the
 * host's user unless the host is suspended.
 */
abstract class SurfaceHost : SurfaceHolder {
    val callbacks: MutableList<SurfaceHolder.Callback> = CopyOnWriteArrayList()
    var hasSurface = false
    var isSuspended = false
    var attachedSurface: Surface? = null

    override fun addCallback(callback: SurfaceHolder.Callback) {
        callbacks.add(callback)
    }

    override fun removeCallback(callback: SurfaceHolder.Callback) {
        callbacks.remove(callback)
    }

    companion object {
        @JvmStatic
        fun attachSurface(surface: Surface, host: SurfaceHost) {
            host.attachedSurface = surface
        }

        @JvmStatic
        fun detachSurface(host: SurfaceHost) {
            host.attachedSurface = null
            host.hasSurface = false
        }
    }
}
