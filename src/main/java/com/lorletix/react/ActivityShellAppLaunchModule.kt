/*
 * Starts other apps and system surfaces on behalf of JavaScript. The three launchApp variants
 * normalise their arguments and converge on dispatchLaunch, which either opens the camera through
 * the task bar or sends a shell launch intent restricted to the vrshell package. The third-party
 * and startActivity calls share createIntent to build a new-task intent from a flattened component
 * name, then hand it to different RestartHelper launchers. Every public method first logs a
 * startup marker through logCall, which requires the module to hold a React context.
 */
package com.lorletix.react

import app.support.AllowlistPolicy
import app.support.AndroidCompatUtil
import com.facebook.react.bridge.ReactContextBaseJavaModule
import app.support.BridgeConverter
import app.support.CollectionUtils
import app.support.ContextModuleBase
import app.support.ContextUtils
import app.support.DefaultNavigatorPrefs
import app.support.FeatureFlags
import app.support.Launcher
import app.support.NavigatorPrefsReader
import app.support.NavigatorPrefsSource
import app.support.PackageKey
import app.support.PackageKeySets
import app.support.PanelSourceExtras
import com.google.common.base.Preconditions
import app.support.QuickLogMarkers
import com.facebook.react.bridge.ReactContext
import app.support.RestartHelper
import app.support.StringMatcher
import app.support.UriEncoder

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.util.Log

import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule

import java.util.Collections
import java.util.UUID

@ReactModule(name = ActivityShellAppLaunchModule.NAME)
class ActivityShellAppLaunchModule : ReactContextBaseJavaModule, TurboModule {
  constructor(reactContext: ReactContext?, variant: Int) : super(reactContext)

  constructor(reactContext: ReactContext?) : super(reactContext)

  constructor(
      reactContext: ReactContext?,
      variant: Int,
      subVariant: Int
  ) : super(reactContext)

  override fun getName(): String {
    return NAME
  }

  @ReactMethod
  fun launchApp(intentData: String, uri: String?) {
    logCall("launchApp")
    dispatchLaunch(intentData, uri, null, null)
  }

  @ReactMethod
  fun launchAppWithId(intentData: String, uri: String?, launchId: String?) {
    logCall("launchAppWithId")
    dispatchLaunch(intentData, uri, launchId, null)
  }

  @ReactMethod
  fun launchAppWithParams(params: ReadableMap) {
    logCall("launchAppWithParams")
    // Values are read untyped; any non-string field becomes null through as?, and route falls back
    // to componentName only when route is absent or null, so a numeric route gives null and
    // dispatchLaunch just logs and returns.
    val paramsMap = params.toHashMap()
    var routeValue: Any? = paramsMap["route"]
    if (routeValue == null) {
      routeValue = paramsMap["componentName"]
    }
    val route: String? = routeValue as? String
    val uri: String? = paramsMap["uri"] as? String
    val launchId: String? = paramsMap["launchId"] as? String
    val target: String? = paramsMap["target"] as? String
    dispatchLaunch(route, uri, launchId, target)
  }

  /**
   * Launch the app with given componentName
   *
   * @param componentName The componentName of the app
   * @param extras component data and extras
   */
  @ReactMethod
  fun launchThirdPartyAppWithParams(componentName: String, extras: ReadableMap?) {
    logCall("launchThirdPartyAppWithParams")
    // Only data, target and uri are taken from extras; other keys are not forwarded to the
    // launched app.
    val data: String? = extras?.getString("data")
    val intent: Intent =
        createIntent(
            BridgeConverter.createMap(
                "target", extras?.getString("target"), "uri", extras?.getString("uri")),
            componentName,
            data)
    // Uses the third-party launcher, whereas startActivity uses the default launcher.
    RestartHelper.getInstance()
        .getThirdPartyLauncher()
        .launch(ContextModuleBase.requireContext(this), intent)
  }

  /**
   * Start an activity with given componentName, and optional data and custom extras
   *
   * @param componentName The componentName the of app to launch
   * @param data Tie it with intent data; use as http URI here
   * @param extras Any number of custom data to supply to the launched app
   */
  @ReactMethod
  fun startActivity(componentName: String, data: String?, extras: ReadableMap?) {
    logCall("startActivity")
    val intent: Intent = createIntent(extras, componentName, data)
    // A string referrer is replaced with its encoded form under the same key before launch.
    val referrer: String? = intent.getStringExtra(Intent.EXTRA_REFERRER)
    if (referrer != null) {
      intent.putExtra(Intent.EXTRA_REFERRER, UriEncoder.encode(referrer))
    }
    RestartHelper.getInstance().getLauncher().launch(ContextModuleBase.requireContext(this), intent)
  }

  @ReactMethod
  fun startBugReporter(uriStr: String?) {
    logCall("startBugReporter")
    val intent: Intent = AndroidCompatUtil.newIntent()
    intent.setAction("com.lorletix.action.BUG_REPORT")
    // Explicitly addresses the shell's bug report receiver; the uri extra is added only when
    // given.
    ContextUtils.setComponent(
        intent, "com.lorletix.vrshell", "com.lorletix.vrshell.BugReportBroadcastReceiver")
    if (uriStr != null) {
      intent.putExtra("uri", uriStr)
    }
    RestartHelper.getInstance()
        .getLauncher()
        .launchInNewTask(ContextModuleBase.requireContext(this), intent)
  }

  private fun logCall(method: String) {
    val reactContext = this.reactContext
    // Throws if the module was built without a React context, so each public method fails before
    // doing any work.
    Preconditions.checkNotNull(reactContext)
    QuickLogMarkers.logStartupMarker(reactContext, NAME, method)
  }

  // Create an intent for 3rd party app with given componentName, data, and extras.
  private fun createIntent(extras: ReadableMap?, componentName: String, data: String?): Intent {
    val intent: Intent = AndroidCompatUtil.newIntent()
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Expects package/class form; unflattenFromString returns null for a string without a slash,
    // leaving the intent without a component.
    intent.setComponent(ComponentName.unflattenFromString(componentName))

    if (data != null) {
      intent.setData(
          UriEncoder.encode(data))
    }

    if (extras != null) {
      val params = extras.toHashMap()
      for (entry in params.entries) {
        // Only string values become extras; numbers, booleans and nested maps are dropped.
        if (entry.value is String) {
          intent.putExtra(entry.key, entry.value as String)
        }
        // The presence of a target key, whatever its value, adds the source panel extras when an
        // activity is current.
        if ("target" == entry.key) {
          val activity: Activity? = ContextModuleBase.getCurrentActivity(this)
          if (activity != null) {
            PanelSourceExtras.putSourcePanelExtras(activity, intent)
          }
        }
        if ("newInstance" == entry.key) {
          // setFlags replaces the earlier flags, so NEW_TASK is repeated here to keep it alongside
          // MULTIPLE_TASK; the key's value is ignored.
          intent.setFlags(
              Intent.FLAG_ACTIVITY_NEW_TASK or
                  Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        }
      }
    }
    return intent
  }

  private fun dispatchLaunch(
      intentData: String?,
      uri: String?,
      launchId: String?,
      target: String?
  ) {
    if (intentData == null) {
      Log.e(NAME, "Unable to launch app because 'intentData' is null")
      return
    }

    // Only intent data starting with the camera prefix can take the task bar route.
    if (StringMatcher.matchesPrefix(intentData, METACAM_PREFIX, false)) {
      val reactContext = this.reactContext
      // Open the camera from the task bar only when the navigator is enabled; otherwise fall
      // through to the regular launch.
      val navigatorEnabled: Boolean =
          try {
            Preconditions.checkNotNull(
                reactContext,
                "Tried to get ReactApplicationContext even though NativeModule " +
                    "wasn't instantiated with one")
            val prefsReader: NavigatorPrefsReader =
                if (FeatureFlags.isEnabled(78)) NavigatorPrefsSource(reactContext)
                else DefaultNavigatorPrefs()
            // The preference value is the pair's second element; null, false, a non-Boolean
            // (ClassCastException) or any lookup failure all count as disabled.
            val enabled: Boolean? = prefsReader.lookup(NAVIGATOR_ENABLED).second as Boolean?
            enabled == true
          } catch (e: Exception) {
            Log.w(NAME, "Failed to read navigator_enabled preference", e)
            false
          }

      // When enabled, the camera opens through the task bar activity and the shell launch below is
      // skipped.
      if (navigatorEnabled) {
        val intent: Intent = Intent("com.lorletix.panelapp.activetaskbar.ACTION_OPEN_CAMERA")
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ContextUtils.setComponent(
            intent, "com.lorletix.systemux", "com.lorletix.panelapp.activetaskbar.ActiveTaskBarActivity")
        val launcher: Launcher = RestartHelper.getInstance().getLauncher()
        Preconditions.checkNotNull(
            reactContext,
            "Tried to get ReactApplicationContext even though NativeModule " +
                "wasn't instantiated with one")
        launcher.launch(reactContext, intent)
        return
      }
    }

    val intent: Intent = Intent("com.lorletix.vrshell.intent.action.LAUNCH")
    intent.setPackage("com.lorletix.vrshell")
    intent.putExtra("intent_data", intentData)
    if (launchId != null) {
      // launchId must be a UUID string; UUID.fromString throws IllegalArgumentException for
      // anything else, which ends the launch before anything is sent.
      intent.putExtra("launchId", UUID.fromString(launchId))
    }
    if (uri != null) {
      intent.putExtra("uri", uri)
    }
    // Source panel extras are added only when a target is given and an activity is current.
    if (target != null) {
      intent.putExtra("target", target)
      // Add source panel info for vrshell.intent.action.LAUNCH
      val activity: Activity? = ContextModuleBase.getCurrentActivity(this)
      activity?.let { PanelSourceExtras.putSourcePanelExtras(it, intent) }
    }

    val reactContext = this.reactContext
    Preconditions.checkNotNull(
        reactContext,
        "Tried to get ReactApplicationContext even though NativeModule " +
            "wasn't instantiated with one")
    // Try to get the panel name from this React context's activity. (If it fails for any reason,
    // we'll just use the package name as our default.)
    val activity: Activity? = reactContext.getCurrentActivity()
    val component: ComponentName? = activity?.componentName
    // The activity's full class name is sent, e.g. com.example.MainActivity; without an activity
    // the app's package name, e.g. com.example, is used.
    val intentPkg: String = component?.className ?: reactContext.packageName
    intent.putExtra("intent_pkg", intentPkg)

    // Only the vrshell package may receive the launch intent.
    val restartHelper: RestartHelper = RestartHelper.getInstance()
    val vrshellPackages: Set<String> = CollectionUtils.newSetOf("com.lorletix.vrshell")
    val policyMap = HashMap<PackageKey, Set<String>>()
    val allowedPackages: Set<String> = Collections.unmodifiableSet(vrshellPackages)
    // Same allowlist as the shell route in ActivityIntentModule.openURL, rebuilt on every call.
    for (key in PackageKeySets.KEY_SET) {
      policyMap[key] = allowedPackages
    }
    restartHelper
        .withPolicy(AllowlistPolicy(Collections.unmodifiableMap(policyMap)))
        .launchInNewTask(reactContext, intent)
  }

  companion object {
    const val NAME: String = "ShellAppLaunchModule"

    /**
     * Matched as a prefix of intentData, not as the whole value.
     */
    private const val METACAM_PREFIX: String = "com.lorletix.metacam"

    /**
     * Key passed to NavigatorPrefsReader.lookup when deciding the camera route.
     */
    private const val NAVIGATOR_ENABLED: String = "navigator_enabled"
  }
}
