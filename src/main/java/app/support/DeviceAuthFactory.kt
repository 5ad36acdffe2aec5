/*
 * Each call builds a new DeviceAuth from the module's current React context; nothing is cached.
 */
package app.support

import com.lorletix.os.DeviceAuth
import com.lorletix.react.accesstoken.AccessTokenModule

/** Makes the device authentication client of the access token module. */
class DeviceAuthFactory(private val module: AccessTokenModule) : () -> DeviceAuth {
  override fun invoke(): DeviceAuth = DeviceAuth(module.reactContext)
}
