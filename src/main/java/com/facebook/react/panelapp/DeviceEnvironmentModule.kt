/*
 * Builds the constants map that the JavaScript side reads, gathering the device ID, locale,
 * display name, build values, package version and user agent into one writable map under
 * "ENVIRONMENT", plus a flag taken from the build type. Each value is read from Android's
 * Settings, Build and PackageManager when the getter runs. Lookups that fail or return null fall
 * back to fixed defaults ("unknown", 0, "0.0") instead of failing the whole map.
 */
package com.facebook.react.panelapp

import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.facebook.react.bridge.ReactContextBaseJavaModule
import app.support.CollectionUtils
import app.support.ContextHolder
import app.support.EntityMetadata
import app.support.ExceptionFactory
import com.facebook.react.bridge.ReactApplicationContext
import app.support.SharedHelpers
import app.support.StringCaseUtils
import app.support.UserAgentProvider
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import java.util.Locale

@ReactModule(name = "DeviceEnvironmentModule")
class DeviceEnvironmentModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), TurboModule {

  /**
   * The flag arguments are accepted but not stored, so this constructor and the next build the
   * same module as the primary one.
   */
  constructor(reactContext: ReactApplicationContext, flags: Int) : this(reactContext)

  constructor(reactContext: ReactApplicationContext, flags: Int, extraFlags: Int) : this(reactContext)

  /**
   * The getter rebuilds the whole map on every access, and nothing is cached between reads.
   */
  val constants: MutableMap<String, Any>
    get() {
      val map: MutableMap<String, Any> = SharedHelpers.newHashMap()
      val reactContext = ContextHolder.contextOf(this)
      // ANDROID_ID can come back null, and "unknown" is used in that case.
      val environment: String =
          Settings.Secure.getString(reactContext.contentResolver, Settings.Secure.ANDROID_ID)
              ?: "unknown"
      val configuration = EntityMetadata.configurationOf(reactContext)
      // A configuration without a locale falls back to the JVM default locale.
      val locale = configuration.locale ?: Locale.getDefault()
      val deviceLocale = EntityMetadata.languageTag(locale)
      val componentLabel = Build.MANUFACTURER
      val platform = Build.MODEL
      // The startsWith check is case-sensitive: with manufacturer "Acme", model "Acme X1" uses
      // only the model, while model "X1" or "acme X1" gets the manufacturer joined in front with a
      // space.
      val channelContexts: String =
          if (platform.startsWith(componentLabel)) {
            StringCaseUtils.capitalize(platform)
          } else {
            ExceptionFactory.joinWithSeparator(
                StringCaseUtils.capitalize(componentLabel), platform, ' ')
          }
      val deviceName = Build.DEVICE
      // This is an Int hash of the device string and can be negative; it is widened to a double
      // when stored.
      val deviceTypeHash = deviceName.hashCode()
      val deviceSerial: String =
          try {
            // Reading the serial may throw a security exception; fall back to "unknown".
            Build.getSerial()
          } catch (e: SecurityException) {
            "unknown"
          }
      val osAndroidVersion = Build.VERSION.SDK_INT
      val osVersionName = Build.DISPLAY
      val packageName = reactContext.packageName
      val wrappedContext = reactContext.wrappedContext()
      val userAgent =
          UserAgentProvider.userAgent(
              wrappedContext ?: reactContext,
              System.getProperty("http.agent"),
          )
      // These defaults stay in place if the package manager is null or the lookup throws.
      var versionCode = 0
      val ownPackageName = reactContext.packageName
      var versionName: String = "0.0"
      try {
        val packageManager = reactContext.packageManager
        if (packageManager != null) {
          val pInfo = packageManager.getPackageInfo(ownPackageName, 0)
          versionCode = pInfo.versionCode
          // A null versionName is turned into an exception by the helper; versionCode has already
          // been assigned by then and keeps its value.
          versionName = pInfo.versionName ?: throw EntityMetadata.missingVersionName()
        }
      } catch (ignored: PackageManager.NameNotFoundException) {
        // unlikely since we are grabbing this from our own package name
      } catch (e: RuntimeException) {
        Log.e("AppDetails", "Failed to look up package: '${ownPackageName}'", e)
      }
      // The version code is exported as a string, so 42 becomes "42".
      val defaultActivityName = versionCode.toString()
      val nameArr =
          CollectionUtils.newWritableMap().apply {
            putString("deviceId", environment)
            putString("deviceLocale", deviceLocale)
            putString("deviceName", channelContexts)
            putString("deviceSerial", deviceSerial)
            // Numbers go into the bridge map as doubles, so the Int values here and below are
            // widened.
            putDouble("deviceTypeHash", deviceTypeHash.toDouble())
            putDouble("osAndroidVersion", osAndroidVersion.toDouble())
            putString("osVersionName", osVersionName)
            putString("packageName", packageName)
            putString("userAgent", userAgent)
            putString("versionCode", defaultActivityName)
            putString("versionName", versionName)
          }
      map["ENVIRONMENT"] = nameArr
      // This is true for any build type other than "user", for example "userdebug" or "eng".
      map["IS_DEVICE_UNLOCKED"] = Build.TYPE != "user"
      return map
    }

  override fun getName(): String = "DeviceEnvironmentModule"
}
