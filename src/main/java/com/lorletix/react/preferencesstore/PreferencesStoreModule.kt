/*
 * Passes get and set calls from the JS side to one PreferencesManager, whose reads return a
 * presence flag paired with the value.
 */
package com.lorletix.react.preferencesstore

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import com.lorletix.os.PreferencesManager

/**
 * The headset's preferences for the JS side. A key that is not stored resolves null; integers
 * cross as doubles.
 */
@ReactModule(name = "PreferencesStoreModule")
class PreferencesStoreModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), TurboModule {
  val preferencesManager: PreferencesManager = PreferencesManager()

  override fun getName(): String = "PreferencesStoreModule"

  @ReactMethod
  fun getBoolean(key: String, promise: Promise) {
    val stored = preferencesManager.getBoolean(key)
    // stored.first marks presence, so an unset key is told apart from a stored false.
    promise.resolve(if (stored.first) stored.second else null)
  }

  @ReactMethod
  fun getInteger(key: String, promise: Promise) {
    val stored = preferencesManager.getInteger(key)
    // Example: a stored 3 resolves 3.0.
    promise.resolve(if (stored.first) stored.second.toDouble() else null)
  }

  @ReactMethod
  fun setBoolean(key: String, value: Boolean) {
    preferencesManager.set(key, value)
  }

  @ReactMethod
  fun setInteger(key: String, value: Double) {
    // toInt drops the fraction toward zero: 2.9 is stored as 2, -1.5 as -1, and NaN as 0.
    preferencesManager.set(key, value.toInt())
  }
}
