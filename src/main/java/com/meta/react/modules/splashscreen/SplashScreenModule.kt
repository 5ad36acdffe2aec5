/*
 * Lets JavaScript dismiss the splash screen. hideSplashScreen hides it at once when the current
 * activity is a SplashScreenActivity; when no activity is attached yet, it registers a callback
 * that tries again once an activity becomes available. isSplashScreenVisible refreshes the holder
 * for this module and returns false.
 */
package com.meta.react.modules.splashscreen

import com.facebook.react.bridge.ReactApplicationContext
import app.support.ActivityAvailableCallback
import com.facebook.react.bridge.ReactContextBaseJavaModule
import app.support.ContextHolder
import app.support.Logger2
import app.support.Preconditions3
import app.support.SplashScreenActivity
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule

@ReactModule(name = SplashScreenModule.NAME)
class SplashScreenModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), TurboModule {
  /**
   * The variant and subVariant arguments are accepted but not used; this constructor just
   * delegates to the primary one.
   */
  constructor(reactContext: ReactApplicationContext, variant: Int, subVariant: Int) : this(reactContext)

  override fun getName(): String = NAME

  @ReactMethod
  fun hideSplashScreen() {
    val context = reactContext
    Preconditions3.checkInitialized(context)
    val currentActivity = context.currentActivity
    if (currentActivity != null) {
      // Another kind of activity is only logged as a warning, and the call returns without hiding
      // anything.
      if (currentActivity !is SplashScreenActivity) {
        Logger2.warn(TAG, "Current activity is not a SplashScreenActivity")
        return
      }
      currentActivity.hideSplash()
    } else {
      Logger2.info(TAG, "Current activity is null, will wait and dismiss when available")
      context.onActivityAvailable(
          object : ActivityAvailableCallback {
            override fun onActivityAvailable() {
              val activity = context.currentActivity
              if (activity != null) {
                // On the deferred path another kind of activity is skipped without logging, unlike
                // the immediate path, which warns.
                if (activity is SplashScreenActivity) {
                  activity.hideSplash()
                }
              } else {
                Logger2.error(TAG, "Splash screen is stuck on display, activity id is null")
              }
            }
          },
      )
    }
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  fun isSplashScreenVisible(): Boolean {
    ContextHolder.of(this).refresh()
    return false
  }

  companion object {
    const val NAME: String = "SplashScreen"
    private const val TAG = "SplashScreen"
  }
}
