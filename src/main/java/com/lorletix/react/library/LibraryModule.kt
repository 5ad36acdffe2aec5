/*
 * Exposes app-library operations to React Native JavaScript: listing entitled apps, looking one
 * up, fetching entitlements, installing, uninstalling, reinstalling, cancelling downloads and
 * showing a low-storage dialog. Most bridge methods pick one of two backends through
 * useAppManagerApi, which is fixed in init. One backend is contentObserverRegistry, which also
 * watches a content URI; the other is the app-manager path run through MainDispatcher. Most
 * methods run their work as coroutines on coroutineScope via launchAsync, and promises are settled
 * inside that work or later from a backend callback. Construction starts one library fetch whose
 * result waits in initialLibraryList for getInitialLibrary, with libraryLock guarding the handoff
 * through pendingPromise.
 */
package com.lorletix.react.library

import app.support.ActivationListener
import app.support.AppEntry
import app.support.AppInfo
import app.support.AppInfoUpdater
import app.support.AppManagerConnectRunnable
import app.support.AppRecordLoader
import com.facebook.react.bridge.ReactContextBaseJavaModule
import app.support.CancelDownloadAction
import app.support.ContextProvider
import app.support.CoroutineLauncher
import app.support.DeviceConfigProvider
import app.support.Entitlement
import app.support.EntitlementConverter
import app.support.Entitlements
import app.support.FetchEntitlementAction
import app.support.FetchEntryAction
import app.support.FixAppAction
import app.support.InstallAction
import app.support.LaunchScope
import app.support.LaunchTrace
import app.support.LibraryException
import app.support.LibraryObserverRegistry
import app.support.ListAppsArg
import app.support.Logger2
import app.support.MainDispatcher
import app.support.ObserverKey
import app.support.ObserverUnregister
import app.support.Preconditions2
import app.support.PromiseLaunchHandler
import com.facebook.react.bridge.ReactApplicationContext
import app.support.RequestOrigin
import app.support.TracedScope

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log

import com.facebook.quicklog.QuickPerformanceLogger
import com.facebook.quicklog.QuickPerformanceLoggerProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import com.meta.libraries.appmanager.AppManagerListener
import com.meta.libraries.appmanager.aidl.EntitlementFetchResult
import com.meta.libraries.appmanager.aidl.PackageInfoArg

import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

/**
 * Registered with the bridge under MODULE_NAME; the ActivationListener hooks are empty.
 */
@ReactModule(name = LibraryModule.MODULE_NAME)
class LibraryModule
/**
 * The generated overloads allow construction with only the context, in which case coroutineScope
 * falls back to ContextProvider.defaultContext(); callers may pass another LaunchScope to control
 * where launched coroutines run.
 */
@JvmOverloads
constructor(
    context: ReactApplicationContext,
    private var coroutineScope: LaunchScope = ContextProvider.defaultContext()
) : ReactContextBaseJavaModule(context), ActivationListener, TurboModule {

  companion object {
    const val MODULE_NAME = "LibraryModule"
    /**
     * Caps performance marker events by fetch sequence: sequences 0 through 4 get an event name,
     * and 5 or more get none.
     */
    const val MAX_METRIC_LOGS = 5
  }

  private val lastRequestTimes = HashMap<String, Long>()
  // Holds a getInitialLibrary promise that arrived before the initial fetch finished;
  // fetchInitialLibraryAsync resolves it and sets it back to null.
  private var pendingPromise: Promise? = null
  // Result of the construction-time fetch, kept only until one getInitialLibrary call receives it,
  // then set to null.
  private var initialLibraryList: List<Entitlement>? = null
  // The same key is used to register in init and to unregister in invalidate, so both calls refer
  // to this module's observer.
  private val observerKey = ObserverKey(this)
  private var lastSyncTime = 0L
  // A fair lock that makes the check-and-set of initialLibraryList and pendingPromise atomic
  // between getInitialLibrary and fetchInitialLibraryAsync.
  private var libraryLock = ReentrantLock(true)
  // Decided once in init; every method that branches on it keeps using the same backend for this
  // module's lifetime.
  val useAppManagerApi: Boolean
  var contentObserverRegistry: LibraryObserverRegistry = LibraryObserverRegistry(context)
  // Source of the fetch sequence number used to name performance marker events.
  private val fetchCounter = AtomicInteger()

  init {
    val deviceConfigClient = DeviceConfigProvider.getInstance(context)
    val packageName = context.applicationContext.packageName
    // Reads a comma-separated list of package names from device config.
    val processWhitelist =
        deviceConfigClient.getString("oculus_rn_core:use_library_v2_api_process_whitelist")
    // Trimming makes "a, b" match package "b"; turning the list into a set removes duplicates.
    val processWhitelistArray = processWhitelist.split(",").map { it.trim() }.toSet()
    // Both conditions must hold: this app's package is in the list and the boolean flag is on. For
    // example, list "x.y, z" with package "z" and flag true gives true, while the same list with
    // package "q" gives false whatever the flag is.
    useAppManagerApi =
        processWhitelistArray.contains(packageName) &&
            deviceConfigClient.getBoolean("oculus_rn_core:enable_library_v2_api")

    // The observer is registered in both modes, so legacy calls and isInstalledAsync always have
    // the registry available.
    val uri = Uri.Builder().scheme("content").authority("com.lorletix.ocms.library").path("apps").build()
    contentObserverRegistry.registerObserver(uri = uri, observerKey = observerKey)

    // In app-manager mode the connection is started by posting to the main-thread handler, not by
    // running it inline on the constructing thread.
    if (useAppManagerApi) {
      val reactApplicationContext = reactContext
      Preconditions2.checkNotNull(reactApplicationContext)
      MainDispatcher.handler.post(AppManagerConnectRunnable(reactApplicationContext, this))
    }

    // Each call takes the current counter value and then advances it. Sequence 0 gives
    // "fetch_library", sequence 3 gives "fetch_library_3", and sequence 5 gives null, which
    // suppresses markers.
    val fetchSequence = fetchCounter.getAndIncrement()
    val fetchEvent =
        if (fetchSequence < MAX_METRIC_LOGS)
            (if (fetchSequence > 0) "fetch_library_$fetchSequence" else "fetch_library")
        else null
    // The logger may be absent; start markers are written only when both it and an event name
    // exist, the same condition used for the end markers.
    val qpl = QuickPerformanceLoggerProvider.getQPLInstance()
    if (qpl != null && fetchEvent != null) {
      var startMarkerId: Int
      var cumulativeStartMarkerId: Int

      // These two marker ids must match the ones written as "_end" points in
      // fetchInitialLibraryAsync, so start and end pair up.
      startMarkerId = 51707905
      cumulativeStartMarkerId = 842465281

      val startLabel = fetchEvent + "_start"
      qpl.markerPoint(startMarkerId, 0, startLabel)
      qpl.markerPoint(cumulativeStartMarkerId, 0, startLabel)
    }
    // The fetch runs in the background, so getInitialLibrary may be called before or after it
    // completes; libraryLock covers both orders.
    launchAsync("LibraryModule::fetchInitialLibraryAsync") { fetchInitialLibraryAsync(qpl, fetchEvent) }
  }

  // Lifecycles
  override fun invalidate() {
    // Undoes the registration made in init; in app-manager mode it also posts an unregister to the
    // main handler, mirroring the connect posted there.
    contentObserverRegistry.unregisterObserver(observerKey)
    if (useAppManagerApi) {
      val reactApplicationContext = reactContext
      Preconditions2.checkNotNull(reactApplicationContext)
      MainDispatcher.handler.post(ObserverUnregister(reactApplicationContext, this))
    }
  }

  override fun getName(): String {
    return MODULE_NAME
  }

  override fun onActivated() {}

  override fun onDeactivated() {}

  // An unknown permission name produces a null PermissionInfo that is passed to the converter
  // instead of being rejected. PromiseLaunchHandler settles the promise with the block's return
  // value, so this method does not call resolve itself.
  @ReactMethod
  fun getPermissionInfoAsync(permissionName: String, promise: Promise) {
    // The result of the block is handed to the promise by the handler
    val block: suspend () -> Any? = {
      val packageManager = requireReactContext().packageManager
      val permissionInfo =
          try {
            // Flags 0 asks Android for the permission info with no extra metadata; an unknown name
            // throws NameNotFoundException.
            packageManager.getPermissionInfo(permissionName, 0)
          } catch (e: PackageManager.NameNotFoundException) {
            null
          }
      EntitlementConverter.toWritableMap(permissionInfo, packageManager)
    }
    val resultHandler = PromiseLaunchHandler(promise)
    CoroutineLauncher.launch(
        { resultHandler.execute("LibraryModule::getPermissionInfoAsync", block) }, coroutineScope)
  }

  @ReactMethod
  fun fetchLibraryAsync(promise: Promise) {
    // A null list rejects the promise; otherwise the entitlements are converted to a bridge array
    // and resolved.
    launchAsync("LibraryModule::fetchLibraryAsync") {
      val libraryEntitlements: List<Entitlement>? = getEntitlementList()
      libraryEntitlements ?: run {
        promise.reject(LibraryException("Received null apps from OVRLibrary"))
        // Returning from the block after rejecting keeps the code below from also resolving the
        // same promise.
        return@launchAsync null
      }
      val entitlementArray = Entitlements.toWritableArray(libraryEntitlements)
      promise.resolve(entitlementArray)
      null
    }
  }

  @ReactMethod
  fun fetchLibraryItemAsync(packageName: String, promise: Promise) {
    launchAsync("LibraryModule::fetchLibraryItemAsync") {
      // The legacy path looks the package up in the registry. The app-manager path first fetches
      // an AppEntry, and if that entry is missing or has no app, it builds an AppInfo from the
      // package info instead.
      val entitlement: Entitlement? =
          if (!useAppManagerApi) {
            val app = contentObserverRegistry.findAppByPackage(packageName)
            app?.let { EntitlementConverter.toLegacyEntitlement(app) }
          } else {
            val context = reactContext
            Preconditions2.checkNotNull(context)
            val amcAppEntry: AppEntry? = MainDispatcher.run(context, FetchEntryAction(packageName))
            val amcAppInfo: AppInfo? =
                amcAppEntry?.app
                    ?: run {
                      // No app entry available, so the app info is built from the package info
                      val packageInfoArg =
                          PackageInfoArg().apply {
                            this.versionCode = 5L
                            this.flags = 0L
                            this.installFlags = 0L
                          }
                      val lookupContext = reactContext
                      Preconditions2.checkNotNull(lookupContext)
                      // A null package info leaves amcAppInfo null, and the converter then
                      // receives null info together with a possibly null entry.
                      MainDispatcher.run(lookupContext) { it.getPackageInfo(packageName, packageInfoArg) }
                          ?.let { packageInfo -> AppRecordLoader.load { packageInfo } as AppInfo? }
                    }
            EntitlementConverter.toEntitlement(amcAppInfo, amcAppEntry)
          }
      // A null entitlement is logged and rejected, with the package name and the active mode in
      // the message.
      entitlement ?: run {
        val exceptionMessage =
            "Received null app from OCMS for package name ${packageName}, useAppManagerAPI: ${useAppManagerApi}"
        Logger2.info(MODULE_NAME, exceptionMessage)
        promise.reject(Exception(exceptionMessage))
        return@launchAsync null
      }
      entitlement?.toWritableMap().toString()
      // An exception thrown while resolving is turned into a rejection of the same promise.
      try {
        promise.resolve(entitlement?.toWritableMap())
      } catch (e: Exception) {
        promise.reject(e)
      }
      null
    }
  }

  @ReactMethod
  fun fetchEntitlementsWithId(itemId: String, promise: Promise) {
    // Both branches settle the promise from a backend callback, not when this block returns.
    launchAsync("LibraryModule::fetchEntitlementsWithId") {
      if (useAppManagerApi) {
        fetchEntitlementsWithIdAMC(itemId, promise)
      } else {
        fetchEntitlementsWithIdLegacy(itemId, promise)
      }
    }
  }

  // The listener ignores results that are null or carry a different appId, so only the result for
  // itemId settles the promise. It unregisters itself on the first match, so it settles this
  // promise at most once.
  private fun fetchEntitlementsWithIdAMC(itemId: String, promise: Promise) {
    var appId: String? = null
    val listener =
        object : AppManagerListener() {
          override fun onEntitlementsFetched(entitlementFetchResult: EntitlementFetchResult?) {
            if (entitlementFetchResult == null || appId == null || appId != entitlementFetchResult.appId) {
              return
            }
            MainDispatcher.unregister(this)
            val resultCode = entitlementFetchResult.resultCode
            // Result code 0 resolves with null; any other code rejects, and the code is included
            // in the message.
            if (resultCode != 0) {
              val errorMessage =
                  "Unable to fetch entitlements with given appIds. Result code: $resultCode"
              Logger2.info(MODULE_NAME, errorMessage)
              promise.reject(LibraryException(errorMessage))
            } else {
              promise.resolve(null)
            }
          }
        }
    val context = reactContext
    Preconditions2.checkNotNull(context)
    // appId is set before the request is dispatched, so a callback that arrives right after
    // runAsync already sees the id to match against; a callback that saw null would be dropped.
    appId = itemId
    MainDispatcher.runAsync(context, FetchEntitlementAction(itemId, listener))
  }

  // Because the ResultReceiver has a null Handler, Android calls onReceiveResult on whichever
  // thread sends the result. Code 0 resolves the promise; anything else rejects it.
  private fun fetchEntitlementsWithIdLegacy(itemId: String, promise: Promise) {
    contentObserverRegistry.fetchEntitlementsWithId(
        itemId,
        object : ResultReceiver(null) {
          override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            if (resultCode == 0) {
              promise.resolve(null)
            } else {
              Logger2.info(MODULE_NAME, "Unable to fetch entitlements with given appIds")
              val fetchException = Exception("Unable to fetch entitlements with given appIds")
              promise.reject(fetchException)
            }
          }
        })
  }

  @ReactMethod
  fun downloadAndInstallAsync(packageName: String, requestOrigin: String, promise: Promise) {
    launchAsync("LibraryModule::downloadAndInstallAsync") {
      if (useAppManagerApi) {
        // In app-manager mode requestOrigin is not used, and a null priority is passed.
        installPackage(promise, null, packageName)
      } else {
        contentObserverRegistry.downloadAndInstall(packageName, requestOrigin, promise)
      }
    }
  }

  @ReactMethod
  fun downloadAndInstallNowAsync(packageName: String, requestOrigin: String, promise: Promise) {
    launchAsync("LibraryModule::downloadAndInstallNowAsync") {
      if (useAppManagerApi) {
        // The only difference from downloadAndInstallAsync on this path is priority 1 instead of
        // null.
        installPackage(promise, 1, packageName)
      } else {
        contentObserverRegistry.downloadAndInstallNow(packageName, requestOrigin, promise)
      }
    }
  }

  @ReactMethod
  fun cancelDownload(packageName: String, promise: Promise) {
    launchAsync("LibraryModule::cancelDownload") {
      if (useAppManagerApi) {
        val context = reactContext
        Preconditions2.checkNotNull(context)
        // The promise is passed on to the action or to the registry and is not settled here.
        MainDispatcher.run(context, CancelDownloadAction(packageName, promise))
      } else {
        contentObserverRegistry.cancelDownload(packageName, promise)
      }
    }
  }

  @ReactMethod
  fun networkRefreshAsync(promise: Promise) {
    // The refresh always goes through the registry, whatever useAppManagerApi is, and always with
    // a null origin.
    val requestOrigin: RequestOrigin? = null
    launchAsync("LibraryModule::networkRefreshAsync") {
      val resultReceiver =
          object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
              if (resultCode == 0) {
                promise.resolve(null)
              } else {
                Logger2.info(MODULE_NAME, "Unable to refresh OVRLibrary")
                promise.reject(Exception("Unable to refresh OVRLibrary"))
              }
            }
          }

      contentObserverRegistry.refreshFromNetwork(resultReceiver, requestOrigin)
    }
  }

  @ReactMethod
  fun getInitialLibrary(promise: Promise) {
    // If the initial fetch has finished, this call resolves with that list and clears it.
    // Otherwise it stores the promise for fetchInitialLibraryAsync to resolve. pendingPromise
    // holds a single promise.
    TracedScope("getInitialLibrary").use {
      libraryLock.withLock {
        initialLibraryList?.let { entitlements ->
          promise.resolve(Entitlements.toWritableArray(entitlements))
          // Clearing the list means it is delivered to one caller only; a later call stores its
          // promise in pendingPromise instead.
          initialLibraryList = null
        } ?: run { pendingPromise = promise }
      }
    }
  }

  @ReactMethod
  fun uninstall(packageName: String, requestOrigin: String, promise: Promise) {
    launchAsync("LibraryModule::uninstall") {
      if (useAppManagerApi) {
        uninstallPackage(promise, packageName)
      } else {
        contentObserverRegistry.uninstall(packageName, requestOrigin, promise)
      }
    }
  }

  @ReactMethod
  fun reinstall(packageName: String, requestOrigin: String, promise: Promise) {
    launchAsync("LibraryModule::reinstall") {
      if (useAppManagerApi) {
        reinstallPackage(promise, packageName)
      } else {
        contentObserverRegistry.reinstall(packageName, requestOrigin, promise)
      }
    }
  }

  @ReactMethod
  fun isInstalledAsync(packageName: String, promise: Promise) {
    launchAsync("LibraryModule::isInstalledAsync") {
      // Always asks the registry, in both modes.
      promise.resolve(contentObserverRegistry.isInstalled(packageName))
    }
  }

  @ReactMethod
  fun updateRecentActivity(packageName: String) {
    // Runs with no promise, so the caller gets no result or error back; the updater receives this
    // module.
    launchAsync("LibraryModule::updateRecentActivity") { AppInfoUpdater(this, packageName).updateAppInfo() }
  }

  @ReactMethod
  fun fixApp(packageName: String, requestOrigin: String, promise: Promise) {
    launchAsync("LibraryModule::fixApp") {
      if (useAppManagerApi) {
        val context = reactContext
        Preconditions2.checkNotNull(context)
        MainDispatcher.run(context, FixAppAction(packageName, promise))
      } else {
        contentObserverRegistry.fixApp(packageName, requestOrigin, promise)
      }
    }
  }

  @ReactMethod
  fun forceUninstall(packageName: String, requestOrigin: String, promise: Promise) {
    launchAsync("LibraryModule::forceUninstall") {
      // Always uses the registry, in both modes.
      contentObserverRegistry.forceUninstall(packageName, requestOrigin, promise)
    }
  }

  // Runs synchronously on the JS thread and returns a plain Boolean. A missing PackageManager, a
  // null asset list, an unknown package, a missing resource and an I/O error all give false.
  @ReactMethod(isBlockingSynchronousMethod = true)
  fun checkIfAssetExistsInApk(packageName: String?, assetName: String): Boolean {
    try {
      val packageManager = requireReactContext().packageManager
      if (packageManager == null) {
        Logger2.info(MODULE_NAME, "PackageManager is null in checkIfAssetExistsInApk method")
        return false
      }
      val resource = packageManager.getResourcesForApplication(packageName!!)
      // list("") lists only the top level of the APK's assets folder. An asset "icon.png" at that
      // level is found, but "img/icon.png" is not, because the listing contains "img".
      val assetList = resource.assets.list("") ?: run {
        Logger2.info(MODULE_NAME, "PackageManager resources getAssets method returns null in checkIfAssetExistsInApk method")
        return false
      }
      // Matching is an exact, case-sensitive string comparison against those top-level names.
      return assetName in assetList.asIterable()
    } catch (e: PackageManager.NameNotFoundException) {
      Logger2.warn(
          MODULE_NAME,
          "Exception while checking if asset $assetName exists in package $packageName",
          e)
      return false
    } catch (e: Resources.NotFoundException) {
      Logger2.warn(
          MODULE_NAME,
          "Exception while checking if asset $assetName exists in package $packageName",
          e)
      return false
    } catch (e: IOException) {
      Logger2.warn(
          MODULE_NAME,
          "Exception while checking if asset $assetName exists in package $packageName",
          e)
      return false
    }
  }

  @ReactMethod
  fun showDownloadFailedLowStorageDialog(packageName: String?, promise: Promise) {
    val reactApplicationContext = this.reactContext
    Preconditions2.checkState(
        reactApplicationContext,
        "Tried to get ReactApplicationContext even though NativeModule wasn't instantiated with one")
    // There are three cases. With no activity, an explicit component is launched from the
    // application context. With a finishing or destroyed activity, the method only logs. With a
    // live activity, an implicit action intent is launched from that activity.
    val activity: Activity? = reactApplicationContext.currentActivity
    val applicationContext = reactApplicationContext.applicationContext
    if (activity == null) {
      if (applicationContext == null) {
        val exceptionMessage = "No contexts available, cannot show low storage dialog"
        promise.reject(Exception(exceptionMessage))
        return
      } else {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as the application context.
        val intent =
            Intent()
                .setClassName(
                    "com.lorletix.vrshell",
                    "com.lorletix.vrshell.systemdialog.launchcheck.DownloadFailureLowStorageDialogActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The package extra is added only when packageName is not null.
        packageName?.let { intent.putExtra("EXTRA_KEY_PACKAGE_NAME", it) }
        try {
          applicationContext.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
          val errorMessage = "Failed to launch dialog activity intent=$intent"
          Log.e("LowStorageDialogActUtil", errorMessage, e)
        }
      }
    } else if (activity.isFinishing || activity.isDestroyed) {
      Log.w(
          "LowStorageDialogActUtil",
          "Cannot launch low storage dialog, activity is finishing or destroyed")
    } else {
      val intent = Intent("com.lorletix.action.ACTION_SHOW_DIALOG_LOW_STORAGE")
      intent.addCategory(Intent.CATEGORY_DEFAULT)
      packageName?.let { intent.putExtra("EXTRA_KEY_PACKAGE_NAME", it) }
      try {
        activity.startActivity(intent)
      } catch (e: Exception) {
        val errorMessage = "Failed to launch dialog activity intent=$intent"
        Log.e("LowStorageDialogActUtil", errorMessage, e)
      }
    }
    // The promise resolves even when the launch failed or was skipped; only the case with no
    // context at all rejects.
    promise.resolve(null)
  }

  // A null request id means the install did not start, and the promise is rejected with the
  // package name in the extra map. Otherwise the listener resolves the promise later with whatever
  // value it receives. Any exception is rejected with its message prefixed.
  private suspend fun installPackage(promise: Promise, priority: Int?, packageName: String) {
    try {
      val context = reactContext
      Preconditions2.checkNotNull(context)
      val listener: (Any?) -> Unit = { promise.resolve(it) }
      val requestId: String? = MainDispatcher.run(context, InstallAction(listener, priority, packageName))
      if (requestId == null) {
        val errorResult = LibraryException("Failed to start install")
        promise.reject(errorResult, WritableNativeMap().apply { putString("packageName", packageName) })
      }
    } catch (e: Exception) {
      promise.reject(
          LibraryException("Install error: ${e.message}"),
          WritableNativeMap().apply { putString("packageName", packageName) })
    }
  }

  // The promise is settled by the install step that the uninstall listener starts, or rejected if
  // the uninstall cannot start. The listener ignores the value it receives, so the install starts
  // whatever the uninstall reports.
  private suspend fun reinstallPackage(promise: Promise, packageName: String) {
    try {
      val context = reactContext
      Preconditions2.checkNotNull(context)
      // installPackage is a suspend function, so the plain listener has to start a new coroutine
      // through launchAsync to call it.
      val listener: (Any?) -> Unit = {
        launchAsync("LibraryModule::reinstallPackage") { installPackage(promise, null, packageName) }
      }
      // Reinstalling starts with the uninstall step; the install step follows once it completes
      val requestId: String? = MainDispatcher.run(context) { it.uninstall(packageName, listener) }
      if (requestId == null) {
        val errorResult = LibraryException("Failed to start reinstall uninstall")
        promise.reject(errorResult, WritableNativeMap().apply { putString("packageName", packageName) })
      }
    } catch (e: Exception) {
      promise.reject(
          LibraryException("Reinstall error: ${e.message}"),
          WritableNativeMap().apply { putString("packageName", packageName) })
    }
  }

  private suspend fun uninstallPackage(promise: Promise, packageName: String) {
    try {
      val context = reactContext
      Preconditions2.checkNotNull(context)
      val listener: (Any?) -> Unit = { promise.resolve(it) }
      // As in installPackage, a non-null request id leaves the promise to the listener, which
      // resolves it with the reported value.
      val requestId: String? = MainDispatcher.run(context) { it.uninstall(packageName, listener) }
      if (requestId == null) {
        val errorResult = LibraryException("Failed to start uninstall")
        promise.reject(errorResult, WritableNativeMap().apply { putString("packageName", packageName) })
      }
    } catch (e: Exception) {
      promise.reject(
          LibraryException("Uninstall error: ${e.message}"),
          WritableNativeMap().apply { putString("packageName", packageName) })
    }
  }

  // Wraps the block in a LaunchTrace under the given name and launches it on coroutineScope, so
  // every async bridge call goes through the same scope.
  private fun launchAsync(name: String, block: suspend () -> Any?) {
    val trace = LaunchTrace(name)
    CoroutineLauncher.launch({ trace.execute(name, block) }, coroutineScope)
  }

  // If a promise is already waiting, it is resolved under the lock and both fields are cleared. If
  // none is waiting, the list stays for getInitialLibrary. If the fetch returned null, any waiting
  // promise is left unresolved.
  private suspend fun fetchInitialLibraryAsync(qpl: QuickPerformanceLogger?, qplEvent: String?) {
    TracedScope("getInitialLibraryFetch").use {
      initialLibraryList = getEntitlementList()
      libraryLock.withLock {
        initialLibraryList?.let {
          pendingPromise?.run {
            pendingPromise = null
            resolve(Entitlements.toWritableArray(it))
            initialLibraryList = null
          }
        }
      }
    }
    // End markers are written only when both the logger and the event name exist, the same
    // condition that applies to the start markers in init.
    qpl?.let {
      qplEvent?.run {
        qpl.markerPoint(51707905, 0, qplEvent + "_end")
        qpl.markerPoint(842465281, 0, qplEvent + "_end")
      }
      Unit
    }
  }

  // The legacy path converts each registry app one at a time. An app that fails to convert is
  // logged and skipped, so a bad record does not fail the whole list.
  private suspend fun getEntitlementList(): List<Entitlement>? =
      TracedScope("getEntitlementListFromOCMS").use {
        if (useAppManagerApi) {
          getEntitlementListV2()
        } else {
          val apps = contentObserverRegistry.fetchAllApps()
          val entitlements = ArrayList<Entitlement>(apps.size)
          TracedScope("convertAppToEntitlement").use {
            for (app in apps) {
              try {
                entitlements.add(EntitlementConverter.toLegacyEntitlement(app))
              } catch (e: Exception) {
                Logger2.warn(MODULE_NAME, "Failed to convert app to JS entitlement", e)
              }
            }
          }
          entitlements
        }
      }

  // Fetches all apps and all app entries through MainDispatcher in two calls, then joins them by
  // package name before converting.
  private suspend fun getEntitlementListV2(): List<Entitlement> {
    val appsContext = reactContext
    Preconditions2.checkNotNull(appsContext)
    val listAppsArg = ListAppsArg()
    listAppsArg.flags = 0L
    listAppsArg.flags = 4L
    listAppsArg.flags = 5L
    val appInfos: List<AppInfo> = MainDispatcher.run(appsContext) { it.listApps(listAppsArg) }
    val entriesContext = reactContext
    Preconditions2.checkNotNull(entriesContext)
    val appEntries: List<AppEntry> = MainDispatcher.run(entriesContext) { it.listAppEntries() }
    // Entries with no app or no package name are dropped. If several entries share a package,
    // associateBy keeps the last one. For example, entries for a, b and one with no app give the
    // map {a, b}.
    val entriesByPackage =
        appEntries.associateBy { it.app?.packageName }.filterKeys { it != null }
    val entitlements = ArrayList<Entitlement>(appInfos.size)
    TracedScope("convertAppToEntitlement").use {
      for (appInfo in appInfos) {
        try {
          val entitlement =
              EntitlementConverter.toEntitlement(appInfo, entriesByPackage[appInfo.packageName])
          // Apps that convert to null are left out, and apps whose conversion throws are logged
          // and skipped, so the result can be shorter than appInfos.
          if (entitlement != null) {
            entitlements.add(entitlement)
          }
        } catch (e: Exception) {
          Logger2.warn(MODULE_NAME, "Failed to convert app to JS entitlement", e)
        }
      }
    }
    entitlements.size
    return entitlements
  }
}
