/*
 * Sends the window token with the scene uri and its type code (1 for photo, 2 for object, as
 * EnvironmentModule passes them) through the shell proxy; skipped without a proxy.
 */
package app.support

import com.lorletix.vrshell.privateipc.IEnvironmentIPCService

class LoadSceneAction(
    private val manager: EnvironmentIpcManager,
    private val uri: String,
    private val sceneType: Int,
) : Callback0 {
    override fun invoke() {
        val managerProxy = this.manager.proxy
        if (managerProxy != null) {
            val token = this.manager.getWindowToken()
            val proxy = managerProxy as IEnvironmentIPCService.Stub.Proxy
            proxy.sendWindowToken(token, this.uri, this.sceneType)
        }
    }
}
