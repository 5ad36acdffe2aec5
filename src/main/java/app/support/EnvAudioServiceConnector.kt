/*
 * Adapts IpcClientBase to the environment audio IPC interface by supplying its descriptor and
 * turning a binder into a service proxy.
 */
package app.support

import android.content.Context
import android.os.IBinder
import com.lorletix.vrshell.privateipc.IEnvAudioIPCService

internal class EnvAudioServiceConnector(context: Context) : IpcClientBase(context) {
    override val descriptor: String
        get() = "com.lorletix.vrshell.privateipc.IEnvAudioIPCService"

    override fun asInterface(binder: IBinder): Any? {
        val localInterface = binder.queryLocalInterface("com.lorletix.vrshell.privateipc.IEnvAudioIPCService")
        // A local object that is already a Proxy is reused; otherwise a new Proxy is given the
        // remote binder.
        if (localInterface != null && localInterface is IEnvAudioIPCService.Stub.Proxy) {
            return localInterface
        }
        val proxy = IEnvAudioIPCService.Stub.Proxy()
        proxy.A00 = binder
        return proxy
    }
}
