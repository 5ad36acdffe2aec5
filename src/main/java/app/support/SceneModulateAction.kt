/*
 * Sends a modulation target and speed to the shell service as transaction code 103. The parcel
 * holds the window token, then the target, then the speed as floats, and nothing is sent when the
 * manager has no proxy.
 */
package app.support

import android.os.Parcel
import android.os.Parcelable
import com.lorletix.vrshell.privateipc.IEnvironmentIPCService

class SceneModulateAction(
    private val manager: EnvironmentIpcManager,
    private val target: Float,
    private val speed: Float,
) : Callback0 {
    override fun invoke() {
        val managerProxy = this.manager.proxy
        if (managerProxy != null) {
            val windowToken = this.manager.getWindowToken()
            val proxy = managerProxy as IEnvironmentIPCService.Stub.Proxy
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                val written = ParcelUtils.writeToken(data, windowToken as Parcelable)
                // Parcels are read in write order, so target must stay ahead of speed.
                data.writeFloat(this.target)
                data.writeFloat(this.speed)
                proxy.mRemote.transact(103, data, reply, if (written) 1 else 0)
                // A remote error is rethrown from the reply; both parcels are recycled in finally
                // regardless.
                reply.readException()
            } finally {
                reply.recycle()
                data.recycle()
            }
        }
    }
}
