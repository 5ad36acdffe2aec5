/*
 * Client for a multi-layer IPC service that records pending layer requests as callbacks and sends
 * each request through post as a task. Acquire callbacks are keyed by layer name, so a newer
 * request for the same name replaces and unlinks the older one. Changed-watch callbacks are keyed
 * by themselves. Each callback keeps a back-reference to this manager. Callbacks are added while
 * holding this manager's lock, and release takes the same lock to clear those links and empty both
 * maps.
 */
package app.support

import android.content.Context
import android.os.Handler
import android.os.IBinder
import android.os.IInterface
import com.lorletix.vrshell.multilayer.LayerAcquiredCallback
import com.lorletix.vrshell.multilayer.LayerChangedCallback
import com.lorletix.vrshell.privateipc.multilayer.IMultiLayerService

class LayerManager(context: Context) : IpcClientBase(context) {
    val handler: Handler = StringUtils.createMainHandler()

    /**
     * Holds only the latest acquire callback for each layer name.
     */
    val acquiredCallbacks: MutableMap<String, LayerAcquiredCallback> = newMap()

    /**
     * Each callback is its own key, so every watch or register call adds a new entry; within this
     * class only release removes them.
     */
    val changedCallbacks: MutableMap<IBinder, LayerChangedCallback> = newMap()

    override fun getDescriptor(): String = "com.lorletix.vrshell.privateipc.multilayer.IMultiLayerService"

    override fun asInterface(binder: IBinder): Any? {
        val localInterface: IInterface? =
            binder.queryLocalInterface("com.lorletix.vrshell.privateipc.multilayer.IMultiLayerService")
        // A local object is reused only when it already is a Stub.Proxy; otherwise a new proxy
        // wraps the raw binder.
        return if (localInterface != null && localInterface is IMultiLayerService.Stub.Proxy) localInterface
        else IMultiLayerService.Stub.Proxy().apply { remote = binder }
    }

    override fun release() {
        synchronized(this) {
            // Holding the same lock as the add paths means no callback can be added between
            // unlinking the old ones and clearing the maps.
            post(ReleaseLayerManagerTask(this))
            acquiredCallbacks.values.forEach { cb ->
                cb.manager = null
                cb.listener = null
            }
            changedCallbacks.values.forEach { it.manager = null }
            acquiredCallbacks.clear()
            changedCallbacks.clear()
            // Drops anything still queued on this manager's main-thread handler.
            handler.removeCallbacksAndMessages(null)
        }
    }

    fun acquireLayer(
        listener: SurfaceListener,
        name: String,
        width: Int,
        height: Int,
        flags: Int,
    ) {
        val cb =
            LayerAcquiredCallback().apply {
                manager = this@LayerManager
                this.listener = listener
            }
        synchronized(this) {
            // The replaced callback loses its manager and listener, so a later run for it reaches
            // no listener.
            acquiredCallbacks.remove(name)?.apply {
                manager = null
                this.listener = null
            }
            acquiredCallbacks[name] = cb
            post(AcquireLayerTask(cb, this, name, width, height, flags))
        }
    }

    @Synchronized
    fun watchLayerChanged(name: String, flag: Boolean) {
        val cb =
            LayerChangedCallback().apply {
                manager = this@LayerManager
                changedCallbacks[this] = this
            }
        // Unlike acquireLayer, the whole method is synchronized, so the map insert and the post
        // happen under one lock.
        post(WatchLayerChangedTask(cb, this, name, flag))
    }

    companion object {
        @JvmStatic
        fun registerLayerChangedCallback(
            sink: LayerEventSink,
            filter: LayerEventFilter,
            layerManager: LayerManager,
            name: String,
            index: Int,
            count: Int,
        ) {

            // Same steps as watchLayerChanged, but because this function is static it locks the
            // given manager explicitly.
            synchronized(layerManager) {
                val cb =
                    LayerChangedCallback().apply {
                        manager = layerManager
                        layerManager.changedCallbacks[this] = this
                    }
                layerManager.post(
                    RegisterLayerChangedTask(
                        cb,
                        sink,
                        filter,
                        layerManager,
                        name,
                        index,
                        count,
                    )
                )
            }
        }
    }
}
