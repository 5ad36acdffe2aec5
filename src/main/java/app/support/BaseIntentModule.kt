/*
 * Declares the IntentAndroid native module's React methods. Subclasses supply the bodies, and
 * every method answers through its promise.
 */
package app.support

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.turbomodule.core.interfaces.TurboModule

/** The methods the JS side calls on IntentAndroid (its Linking module). */
abstract class BaseIntentModule(reactContext: ReactContext?) :
    ReactContextBaseJavaModule(reactContext), TurboModule {
  /**
   * JS looks the module up by this exact name, so changing it breaks the lookup.
   */
  override fun getName(): String = "IntentAndroid"

  @ReactMethod abstract fun openURL(url: String?, promise: Promise)

  @ReactMethod abstract fun canOpenURL(url: String?, promise: Promise)

  @ReactMethod abstract fun openSettings(promise: Promise)

  @ReactMethod abstract fun sendIntent(action: String?, extras: ReadableArray?, promise: Promise)
}
