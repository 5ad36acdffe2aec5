/*
 * Sends the manager's window token with an empty string and type 0 through the shell IPC proxy;
 * does nothing when no proxy exists.
 */
package app.support

import com.lorletix.vrshell.privateipc.IEnvironmentIPCService

class BlackSceneAction(private val manager: EnvironmentIpcManager) : Callback0 {
    override fun invoke() {
        val managerProxy = this.manager.proxy
        if (managerProxy != null) {
            val token = this.manager.getWindowToken()
            val proxy = managerProxy as IEnvironmentIPCService.Stub.Proxy
            proxy.sendWindowToken(token, "", 0)
        }
    }
}
