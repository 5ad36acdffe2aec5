/*
 * Gets the device access token from AccessTokenModule.getDeviceAuth(module) and settles the
 * promise once. A null token rejects it with FETCH_DEVICE_ACCESS_TOKEN_ERROR, and any other token
 * resolves it.
 */
package app.support

import com.facebook.react.bridge.Promise
import com.lorletix.react.accesstoken.AccessTokenModule

/** Fetches the device access token on the module's executor. */
class DeviceTokenTask(private val promise: Promise, private val module: AccessTokenModule) : Runnable {
  override fun run() {
    val token = AccessTokenModule.getDeviceAuth(module).getDeviceAccessToken()
    if (token == null) {
      promise.reject("FETCH_DEVICE_ACCESS_TOKEN_ERROR", "Failed to fetch device access token")
      return
    }
    promise.resolve(token)
  }
}
