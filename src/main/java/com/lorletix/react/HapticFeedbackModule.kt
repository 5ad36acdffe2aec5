/*
 * Exposes a React Native method that sends a haptic pulse through the spatial SDK and settles the
 * caller's promise. It takes the current VrActivity, gets the SpatialInterface from its spatial
 * context, maps the panel string to a placement, converts the units and applies the feedback.
 */
package com.lorletix.react

import X.ActivityProvider
import X.HapticPlacement
import com.meta.spatial.core.Hand as HapticSide
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import com.meta.spatial.core.SpatialInterface
import com.meta.spatial.runtime.VrActivity
import java.util.concurrent.TimeUnit

@ReactModule(name = "HapticFeedbackModule")
class HapticFeedbackModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), TurboModule {

  override fun getName(): String {
    return NAME
  }

  @ReactMethod
  fun sendHapticFeedback(
      panel: String,
      intensity: Double,
      durationMS: Double,
      frequency: Double,
      promise: Promise
  ) {
    try {
      // The cast throws if the current activity is not a VrActivity or is null. The catch below
      // turns that into a rejection.
      val activity = ActivityProvider.getCurrentActivity() as VrActivity
      val spatialSdk = activity.spatialContext
      val spatialInterface =
          spatialSdk.getSystemService(SpatialInterface::class.java) as SpatialInterface
      // Only "auto" and "left" are matched. Any other string, including typos, selects the right
      // hand.
      val side =
          when (panel) {
            "auto" -> HapticPlacement.AUTO
            "left" -> HapticSide.LEFT
            else -> HapticSide.RIGHT
          }
      // Fractional milliseconds are truncated before conversion, e.g. 12.9 becomes 12 ms, which is
      // 12,000,000 ns.
      val durationNanos = TimeUnit.MILLISECONDS.toNanos(durationMS.toLong())
      spatialInterface.applyHapticFeedback(side, intensity.toFloat(), durationNanos, frequency.toFloat())
      promise.resolve(null)
    } catch (e: Exception) {
      // Every failure in the block rejects with this one fixed code.
      promise.reject("HAPTIC_FEEDBACK_ERROR", "Failed to send haptic feedback", e)
    }
  }

  companion object {
    const val NAME = "HapticFeedbackModule"
  }
}
