/*
 * Sends a visibility flag to the shell service as transaction code 107. The window token goes
 * first, then the flag as an int (true 1, false 0), and the action does nothing when the manager
 * has no proxy.
 */
package app.support

import android.os.Parcel
import android.os.Parcelable
import com.lorletix.vrshell.privateipc.IEnvironmentIPCService

class SceneVisibilityAction(
    private val manager: EnvironmentIpcManager,
    private val visible: Boolean,
) : Callback0 {
    override fun invoke() {
        val managerProxy = this.manager.proxy
        if (managerProxy != null) {
            val windowToken = this.manager.getWindowToken()
            val visibleInt = if (this.visible) 1 else 0
            val proxy = managerProxy as IEnvironmentIPCService.Stub.Proxy
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                val written = ParcelUtils.writeToken(data, windowToken as Parcelable)
                data.writeInt(visibleInt)
                proxy.mRemote.transact(107, data, reply, if (written) 1 else 0)
                // readException raises any error the service wrote back, and both parcels are
                // still recycled in the finally block.
                reply.readException()
            } finally {
                reply.recycle()
                data.recycle()
            }
        }
    }
}
