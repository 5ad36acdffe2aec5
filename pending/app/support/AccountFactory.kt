/*
 * Builds account objects: createSession wires a located account manager into a fresh config and
 * session, while createAccountManager makes a new manager bound to the application context.
 */
package app.support

import com.lorletix.os.VrAccountManager

object AccountFactory {
    fun createSession():VrAccountSession {
        // The cast throws unless locate returns a VrAccountManager.
        val accountManager = (locate(accountManagerKey) as VrAccountManager)
        val httpClientConfig = HttpClientConfig()
        val accountSettings = AccountSettings()
        val accountConfig = AccountConfig(accountSettings, accountManager, httpClientConfig)
        val session = VrAccountSession(accountConfig, accountManager)
        return session
    }

    fun createAccountManager():VrAccountManager {
        val context = AppContextHolder.getApplication()
        val accountManager = VrAccountManager(context)
        return accountManager
    }
}
