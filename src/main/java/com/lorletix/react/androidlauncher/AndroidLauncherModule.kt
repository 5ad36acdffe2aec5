/*
 * A React module that lists launcher activities as maps and starts an app by package name,
 * settling a promise for each call.
 */
package com.lorletix.react.androidlauncher

import android.content.Intent
import app.support.ContextModuleBase
import app.support.RestartHelper
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The Android launcher for the JS side: the apps that show in a launcher (MAIN/LAUNCHER
 * activities), and starting one of them in its own task. The package queries run in
 * [coroutineScope].
 */
@ReactModule(name = AndroidLauncherModule.NAME)
class AndroidLauncherModule(
    reactContext: ReactApplicationContext?,
    private val coroutineScope: CoroutineScope
) : ReactContextBaseJavaModule(reactContext), TurboModule {
  override fun getName(): String = NAME

  /** Resolves an array of {packageName, className, label}, one per launcher activity. */
  @ReactMethod
  fun getLaunchableApps(promise: Promise) {
    // The context is taken on the calling thread, before the coroutine starts.
    val context = ContextModuleBase.requireContext(this)
    // The query and the resolve run in the injected scope, on whatever thread that scope uses.
    coroutineScope.launch {
      val packageManager = context.packageManager
      val query = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
      // Arguments.createArray makes a bridge array the promise can take directly; with no matches
      // an empty array resolves.
      val apps = Arguments.createArray()
      // Each matching activity is one entry, so an app with two launcher activities appears twice,
      // told apart by className.
      for (info in packageManager.queryIntentActivities(query, 0)) {
        val app = Arguments.createMap()
        app.putString("packageName", info.activityInfo.packageName)
        app.putString("className", info.activityInfo.name)
        app.putString("label", info.loadLabel(packageManager).toString())
        apps.pushMap(app)
      }
      promise.resolve(apps)
    }
  }

  /** Starts the launcher activity of [packageName]; rejects when the package has none. */
  @ReactMethod
  fun launchApp(packageName: String, promise: Promise) {
    val context = ContextModuleBase.requireContext(this)
    // Null for an unknown package as well as for one with no launcher activity; both reject.
    val intent = context.packageManager.getLaunchIntentForPackage(packageName)
    if (intent == null) {
      promise.reject(E_NO_LAUNCH_INTENT, "No launcher activity in $packageName")
      return
    }
    // Resolves with the value launchInNewTask returns for this context and intent.
    promise.resolve(RestartHelper.getInstance().getThirdPartyLauncher().launchInNewTask(context, intent))
  }

  companion object {
    const val NAME = "AndroidLauncher"
    const val E_NO_LAUNCH_INTENT = "E_NO_LAUNCH_INTENT"
  }
}
