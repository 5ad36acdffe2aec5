/*
 * Builds a synchronous snapshot of the current activity for JavaScript: its class name under
 * activity_class_name plus every launch-intent extra whose value is a string. With no current
 * activity the map is empty; extras that are not strings are logged and left out.
 */
package com.lorletix.react

import com.facebook.react.bridge.ReactContextBaseJavaModule
import app.support.CollectionUtils
import app.support.ContextModuleBase
import app.support.ContextUtils
import com.facebook.react.bridge.ReactContext

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule

/**
 * Exposes the current activity's class name and its string intent extras as the panel
 * environment.
 */
@ReactModule(name = ActivityPanelEnvironmentModule.NAME)
class ActivityPanelEnvironmentModule : ReactContextBaseJavaModule, TurboModule {
  constructor(reactContext: ReactContext?, variant: Int) : super(reactContext)

  constructor(reactContext: ReactContext) : super(reactContext)

  constructor(
      reactContext: ReactContext?,
      variant: Int,
      subVariant: Int
  ) : super(reactContext)

  @ReactMethod(isBlockingSynchronousMethod = true)
  fun getEnvironment(): WritableMap {
    val map: WritableNativeMap = CollectionUtils.newWritableMap()
    val activity: Activity? = ContextModuleBase.getCurrentActivity(this)
    if (activity == null) {
      return map
    }

    // Written before the extras, so an extra whose key is activity_class_name overwrites it.
    map.putString("activity_class_name", ContextUtils.getClassName(activity))

    val intent: Intent? = activity.intent
    intent?.extras?.let {
      for (k in it.keySet()) {
        // Bundle.getString yields null for null or non-string values, so those keys are logged
        // instead of copied.
        it.getString(k)?.let { v -> map.putString(k, v) }
            ?: Log.e(this.name, "The value associated to the key '$k' is null or not a string")
      }
    }

    return map
  }

  override fun getName(): String {
    return NAME
  }

  companion object {
    const val NAME: String = "PanelEnvironmentModule"
  }
}
