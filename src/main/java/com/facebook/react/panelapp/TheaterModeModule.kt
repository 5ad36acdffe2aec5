package com.facebook.react.panelapp

import com.facebook.react.bridge.ReactApplicationContext
import android.util.Log
import com.facebook.react.bridge.ReactContextBaseJavaModule
import app.support.ClassNames
import app.support.ContextUtils
import app.support.FeatureFlags
import app.support.LogUtils
import app.support.ModeCallback
import app.support.PromiseCallback
import app.support.TheaterModeAvailability
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import horizonos.app.ActivityExt

/**
 * Provides theater mode control through the Horizon OS UI mode extension of the current activity.
 * Methods fail if the feature is disabled, if there is no current activity, or if the activity
 * has no volumetric window token.
 */
@ReactModule(name = TheaterModeModule.NAME)
class TheaterModeModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), TurboModule {
  /**
   * The constructor parameter is kept in this property so that later calls can ask it for the
   * current activity.
   */
  lateinit var reactContext: ReactApplicationContext

  companion object {
    const val NAME = "TheaterModeModule"
    @JvmField val TAG = ClassNames.tagOf(TheaterModeModule::class.java)
  }

  init {
    this.reactContext = reactContext
    // The callback is registered only once, at construction time. If theater mode becomes
    // available later, no callback is registered for that activity.
    val availability = getTheaterModeAvailability()
    if (availability is TheaterModeAvailability.Available) {
      val extension = ActivityExt.getUiModeExtension(availability.activity)
      extension.setCallback(ModeCallback(this))
    } else {
      LogUtils.logWithPrefix(
          "Failed to register theater mode callback: ",
          (availability as TheaterModeAvailability.Unavailable).message,
          TAG,
      )
    }
  }

  override fun getName(): String {
    return NAME
  }

  /**
   * Enters theater mode.
   *
   * @param promise A promise that is settled by the theater mode request, or rejects with the
   *   availability error code if theater mode is unavailable.
   */
  @ReactMethod
  fun enterTheaterMode(promise: Promise) {
    val availability = getTheaterModeAvailability()
    when (availability) {
      is TheaterModeAvailability.Available -> {
        val extension = ActivityExt.getUiModeExtension(availability.activity)
        // The promise is handed to the callback and settled there, not in this method.
        extension.requestTheaterMode(PromiseCallback(promise, 0))
      }
      is TheaterModeAvailability.Unavailable -> {
        promise.reject(availability.code, availability.message)
      }
    }
  }

  /**
   * Exits theater mode.
   *
   * @param promise A promise that resolves to `null` on success, or rejects with the availability
   *   error code if theater mode is unavailable.
   */
  @ReactMethod
  fun exitTheaterMode(promise: Promise) {
    val availability = getTheaterModeAvailability()
    when (availability) {
      is TheaterModeAvailability.Available -> {
        val extension = ActivityExt.getUiModeExtension(availability.activity)
        // The promise resolves with null right after the exit call returns, without waiting for
        // any mode callback.
        extension.exitTheaterMode()
        promise.resolve(null)
      }
      is TheaterModeAvailability.Unavailable -> {
        // Only a missing volumetric token is logged here. The other unavailable states reject
        // without logging anything.
        if (availability is TheaterModeAvailability.VolumetricTokenMissing) {
          Log.w(TAG, "Activity lacks volumetric window token, cannot exit theater mode")
        }
        promise.reject(availability.code, availability.message)
      }
    }
  }

  /**
   * Returns whether the current active activity is in theater mode.
   *
   * @param promise A promise that resolves to `true` if in theater mode, `false` otherwise. Rejects
   *   with the availability error code if theater mode is unavailable.
   */
  @ReactMethod
  fun isInTheaterMode(promise: Promise) {
    val availability = getTheaterModeAvailability()
    when (availability) {
      is TheaterModeAvailability.Available -> {
        val extension = ActivityExt.getUiModeExtension(availability.activity)
        ContextUtils.resolve(promise, extension.isInTheaterMode())
      }
      is TheaterModeAvailability.Unavailable -> {
        promise.reject(availability.code, availability.message)
      }
    }
  }

  /**
   * Returns whether the theater mode feature is available.
   *
   * @param promise A promise that resolves to `true` if theater mode is available, `false`
   *   otherwise.
   */
  @ReactMethod
  fun isTheaterModeAvailable(promise: Promise) {
    val availability = getTheaterModeAvailability()
    // This resolves false in every unavailable state, including a missing activity or token, and
    // it never rejects.
    ContextUtils.resolve(promise, availability is TheaterModeAvailability.Available)
  }

  /**
   * Returns the current theater mode availability state.
   *
   * Verifies:
   * - Feature flag is enabled
   * - Current activity is available
   * - Activity has a volumetric window token
   *
   * @return The current theater mode availability state
   */
  private fun getTheaterModeAvailability(): TheaterModeAvailability {
    // The checks run in a fixed order, so the first failing one decides the result. With the flag
    // off, Unsupported is returned even if there is no activity.
    if (!FeatureFlags.isEnabled(78)) {
      return TheaterModeAvailability.Unsupported
    }
    // The activity is looked up again on every call, so each result reflects the activity that is
    // current at that moment.
    val activity = reactContext.currentActivity
    if (activity == null) {
      return TheaterModeAvailability.NoActivity
    }

    val volumetricWindowToken = ActivityExt.getVolumetricWindowToken(activity)
    if (volumetricWindowToken == null) {
      return TheaterModeAvailability.VolumetricTokenMissing
    }

    return TheaterModeAvailability.Available(activity)
  }
}
