/*
 * Bundles account settings, the account manager and HTTP client config, with the default
 * dispatcher.
 */
package app.support

import com.lorletix.os.VrAccountManager

class AccountConfig(val settings: AccountSettings, private val accountManager:VrAccountManager, val httpClientConfig:HttpClientConfig) {
  val dispatcher = DispatchConfig.defaultConfig
}
