/*
 * Holds a session's config and account manager, the default dispatcher and a mutable map of string
 * properties.
 */
package app.support

import com.lorletix.os.VrAccountManager

class VrAccountSession(val accountConfig: AccountConfig, val accountManager: VrAccountManager) {
  val dispatcher = DispatchConfig.defaultConfig
  val properties = CollectionUtils.newHashMap<String, String>()

  companion object {
    // Static accessor for callers outside Kotlin.
    @JvmStatic
    fun getAccountManager(session: VrAccountSession):VrAccountManager {
      return session.accountManager
    }
  }
}
