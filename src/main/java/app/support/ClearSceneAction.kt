/*
 * Writes the manager's window token into a pooled Parcel and passes it with an empty reply parcel
 * to BinderUtils.transact on the proxy's remote binder. The action is skipped when the manager has
 * no proxy.
 */
package app.support

import android.os.Parcel
import android.os.Parcelable
import com.lorletix.vrshell.privateipc.IEnvironmentIPCService

class ClearSceneAction(private val manager: EnvironmentIpcManager) : Callback0 {
    override fun invoke() {
        val managerProxy = this.manager.proxy
        if (managerProxy != null) {
            val wt = this.manager.getWindowToken()
            val proxy = managerProxy as IEnvironmentIPCService.Stub.Proxy
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                ParcelUtils.writeToken(data, wt as Parcelable)
                BinderUtils.transact(proxy.mRemote, data, reply)
            } finally {
                reply.recycle()
                data.recycle()
            }
        }
    }
}
