/*
 * Implements a Linking-style native module: URL opening, a scheme check and broadcasting arbitrary
 * intents, with every entry point logging a startup marker first. parseUrl is the shared gate:
 * openURL and canOpenURL both run it, so only https, ovrweb and systemux URLs get further. openURL
 * then takes one of two routes chosen by feature flag 83, either building and starting an intent
 * directly or handing a shell launch intent to RestartHelper under an allowlist. Results return
 * through the Promise; argument and missing-activity errors reject it, while other exceptions
 * propagate to the caller.
 */
package com.lorletix.react

import app.support.AllowlistPolicy
import app.support.BaseIntentModule
import app.support.CollectionUtils
import app.support.ContextModuleBase
import app.support.ContextUtils
import app.support.FeatureFlags
import app.support.IllegalArgumentFactory
import app.support.PackageKey
import app.support.PackageKeySets
import app.support.PanelSourceExtras
import com.google.common.base.Preconditions
import app.support.QuickLogMarkers
import com.facebook.react.bridge.ReactContext
import app.support.RestartHelper
import app.support.UriEncoder
import app.support.WebTaskIntentFactory

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.module.annotations.ReactModule

import java.util.Collections

/**
 * Provides an API for opening URLs in different applications.
 *
 * Meant to be precisely replaceable with React Native's implementation of Linking.
 */
@ReactModule(name = ActivityIntentModule.NAME)
class ActivityIntentModule : BaseIntentModule {
  constructor(reactContext: ReactContext) : super(reactContext)

  constructor(reactContext: ReactContext?, variant: Int) : super(reactContext)

  /**
   * Always rejects; nothing beyond the startup marker happens.
   */
  override fun openSettings(promise: Promise) {
    val reactContext = this.reactContext
    Preconditions.checkNotNull(reactContext)
    QuickLogMarkers.logStartupMarker(reactContext, NAME, "openSettings")
    promise.reject(IllegalArgumentFactory.create("Unsupported operation: Linking.openSettings"))
  }

  override fun openURL(url: String?, promise: Promise) {
    val reactContext = this.reactContext
    Preconditions.checkNotNull(reactContext)
    QuickLogMarkers.logStartupMarker(reactContext, NAME, "openURL")
    try {
      val uri: Uri = parseUrl(url)
      // With the flag on, the intent goes to its handler directly; with it off, every accepted URL
      // is wrapped in a shell launch intent instead.
      if (FeatureFlags.isEnabled(83)) {
        val intent: Intent
        val webtasksIntentFactory = WebTaskIntentFactory.instance
        if (uri.scheme == "ovrweb" && uri.host == "pwa") {
          val uriString: String = uri.toString()
          intent = Intent("com.lorletix.action.LAUNCH_PWA")
          intent.setPackage("com.lorletix.browser")
          if (uriString != null) {
            intent.data = UriEncoder.encode(uriString)
          }
        } else if (uri.scheme == "ovrweb" &&
            uri.host == "webtask" &&
            uri.queryParameterNames.contains("uri")) {
          intent =
              webtasksIntentFactory.buildWebTaskIntent(
                  ContextModuleBase.getCurrentActivity(this), uri)
        } else {
          intent = Intent(Intent.ACTION_VIEW, uri)
        }
        Preconditions.checkNotNull(
            reactContext,
            "Tried to get ReactApplicationContext even though NativeModule " +
                "wasn't instantiated with one")
        val thisPackage: String = reactContext.getPackageName()
        val packageManager: PackageManager? = reactContext.packageManager
        // The resolved component's package decides the launch context; with no PackageManager only
        // an explicit component counts, and an unresolved intent gives an empty package, which
        // never equals this package.
        val componentName: ComponentName? =
            if (packageManager == null) intent.component
            else intent.resolveActivity(packageManager)
        val intentPackage: String = componentName?.packageName ?: ""
        val currentActivity: Activity? = reactContext.getCurrentActivity()
        val context: Context
        if (currentActivity == null || thisPackage != intentPackage) {
          // Intents leaving this package, or started without an activity, need a new task.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          // E.g. an https link handled by another app gets NEW_TASK and is still started from the
          // activity when one exists; the application context is used only when there is no
          // activity.
          context = currentActivity ?: reactContext
        } else {
          context = currentActivity
        }
        context.startActivity(intent)
      } else {
        val intent: Intent = Intent("com.lorletix.vrshell.intent.action.LAUNCH")
        intent.setPackage("com.lorletix.vrshell")
        if (uri.scheme == "systemux") {
          intent.putExtra("intent_data", uri)
        } else {
          intent.putExtra("uri", uri)
          intent.putExtra("intent_data", Uri.parse("systemux://browser"))
          val currentActivity: Activity? = ContextModuleBase.getCurrentActivity(this)
          if (currentActivity != null) {
            PanelSourceExtras.putSourcePanelExtras(currentActivity, intent)
          }
        }
        val restartHelper: RestartHelper = RestartHelper.getInstance()
        val vrshellPackages: Set<String> = CollectionUtils.newSetOf("com.lorletix.vrshell")
        // Every key in KEY_SET maps to the same one-entry set, so only com.lorletix.vrshell is
        // allowed to receive the launch.
        val policyMap = HashMap<PackageKey, Set<String>>()
        val allowedPackages: Set<String> = Collections.unmodifiableSet(vrshellPackages)
        for (key in PackageKeySets.KEY_SET) {
          policyMap[key] = allowedPackages
        }
        restartHelper
            .withPolicy(AllowlistPolicy(Collections.unmodifiableMap(policyMap)))
            .launchInNewTask(ContextModuleBase.requireContext(this), intent)
      }

      // Resolves true once the launch call returns without throwing.
      ContextUtils.resolveBoolean(promise, true)
    } catch (e: IllegalArgumentFactory) {
      promise.reject(e)
    } catch (e: ActivityNotFoundException) {
      promise.reject(e)
    }
  }

  /**
   * Determine whether or not the given URL has a supported scheme.
   *
   * @param url the url to check
   */
  override fun canOpenURL(url: String?, promise: Promise) {
    val reactContext = this.reactContext
    Preconditions.checkNotNull(reactContext)
    QuickLogMarkers.logStartupMarker(reactContext, NAME, "canOpenURL")
    try {
      // Only the scheme is checked; no installed handler is looked up, so the promise resolves
      // true or is rejected, never resolved false.
      parseUrl(url)
      ContextUtils.resolveBoolean(promise, true)
    } catch (e: IllegalArgumentFactory) {
      promise.reject(e)
    }
  }

  override fun sendIntent(action: String?, extras: ReadableArray?, promise: Promise) {
    val reactContext = this.reactContext
    Preconditions.checkNotNull(reactContext)
    QuickLogMarkers.logStartupMarker(reactContext, NAME, "sendIntent")
    // Null or empty actions are rejected before any intent is built.
    if (action == null || action.length == 0) {
      promise.reject(IllegalArgumentFactory.create("Invalid Action: " + action + "."))
      return
    }
    val intent: Intent = Intent(action)
    if (extras != null) {
      // Each entry is a map with key and value fields; null entries are skipped.
      for (i in 0 until extras.size()) {
        val extra: ReadableMap? = extras.getMap(i)
        if (extra == null) {
          continue
        }

        val key: String? = extra.getString("key")
        val type: ReadableType = extra.getType("value")
        // The two IAP keys are matched before the value type is looked at, so their values are
        // always read as strings.
        if (key != null && key == "com.lorletix.iap.package") {
          // Target package of the IAP request.
          intent.setPackage(extra.getString("value"))
        } else if (key != null && key == "com.lorletix.iap.platform_request_id") {
          val platformRequestId: String? = extra.getString("value")
          if (platformRequestId != null && platformRequestId.length != 0) {
            // E.g. "42" becomes the Long 42; a non-numeric id makes toLong throw
            // NumberFormatException out of this method, and an empty id adds nothing.
            intent.putExtra("platform_request_id", platformRequestId.toLong())
          }
        } else if (type === ReadableType.String) {
          intent.putExtra(key, extra.getString("value"))
        } else if (type === ReadableType.Number) {
          // JS numbers arrive as doubles, so 3 is stored as the Double 3.0, not an Int.
          intent.putExtra(key, extra.getDouble("value"))
        } else if (type === ReadableType.Boolean) {
          intent.putExtra(key, extra.getBoolean("value"))
        } else {
          // Null, map or array values reject the whole call and return before the broadcast,
          // discarding extras already added.
          promise.reject(IllegalArgumentFactory.create("Extra type for " + key + " not supported."))
          return
        }
      }
    }
    // Sent as a broadcast, not an activity start; the promise resolves null without waiting for
    // any receiver.
    ContextModuleBase.requireContext(this).sendBroadcast(intent)
    promise.resolve(null)
  }

  companion object {
    const val NAME: String = "IntentAndroid"

    @JvmStatic
    fun parseUrl(url: String?): Uri {
      // The message is built from the raw argument, so a null url prints as null.
      if (url == null || url.length == 0) {
        throw IllegalArgumentFactory.create("Invalid Url: \"$url")
      }
      val uri: Uri = Uri.parse(url)
      val scheme: String? = uri.scheme
      if (scheme != null) {
        when (scheme) {
          "https",
          "ovrweb",
          "systemux" -> return uri
        }
      }
      throw IllegalArgumentFactory.create("$scheme:// scheme is not yet supported. Url: $url")
    }
  }
}
