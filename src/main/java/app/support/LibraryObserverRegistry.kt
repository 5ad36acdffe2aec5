/*
 * Reads app rows by cursor from the provider's apps uri and sends install-type commands through
 * ContentResolver.call, turning the result code into a promise outcome or a ResultReceiver code.
 * The dirty flag starts true, is cleared by every query, and is set again by any registered
 * observer's change or by markDirty, so callers can tell when rows read earlier may be out of
 * date.
 */
package app.support

import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import com.facebook.react.bridge.Promise
import java.util.concurrent.ConcurrentHashMap

/** The app library is also named ContentObserverRegistry. */
typealias ContentObserverRegistry = LibraryObserverRegistry

/**
 * The app library through the headset's library provider (com.lorletix.ocms.library): its app rows,
 * and its calls that install, uninstall, repair and refresh. Registered observers mark the rows
 * read so far as stale.
 */
class LibraryObserverRegistry(private val context: Context) {
  val contentResolver: ContentResolver = context.contentResolver
  /**
   * Keyed so a caller can later unregister its own observer.
   */
  private val observers = ConcurrentHashMap<ObserverKey, ContentObserver>()
  /**
   * Volatile because an observer without a handler sets it on the thread that delivers the change,
   * while reads happen elsewhere.
   */
  @Volatile var dirty = true

  fun registerObserver(uri: Uri, observerKey: ObserverKey) {
    val observer =
        object : ContentObserver(null) {
          override fun onChange(selfChange: Boolean) {
            dirty = true
          }
        }
    observers[observerKey] = observer
    // notifyForDescendants is true, so changes to any uri under the given one also mark the rows
    // stale.
    contentResolver.registerContentObserver(uri, true, observer)
  }

  fun unregisterObserver(observerKey: ObserverKey) {
    observers.remove(observerKey)?.let { contentResolver.unregisterContentObserver(it) }
  }

  fun fetchAllApps(): List<LibraryApp> = query(APPS)

  /**
   * The first row returned for the per-package uri, or null when there is none.
   */
  fun findAppByPackage(packageName: String): LibraryApp? = query(OcmsUriBuilder.buildAppUri(packageName)).firstOrNull()

  /** Whether the package is on the device. */
  fun isInstalled(packageName: String): Boolean =
      try {
        // Asks the PackageManager, not the provider, so the answer can differ from a row's status.
        context.packageManager.getPackageInfo(packageName, 0)
        true
      } catch (e: PackageManager.NameNotFoundException) {
        false
      }

  fun fetchEntitlementsWithId(itemId: String, receiver: ResultReceiver) {
    callWithReceiver("fetch_entitlements", itemId, null, receiver)
  }

  fun refreshFromNetwork(receiver: ResultReceiver, requestOrigin: RequestOrigin?) {
    // A null origin sends no request_origin extra.
    callWithReceiver("refresh", null, requestOrigin?.name, receiver)
  }

  fun downloadAndInstall(packageName: String, requestOrigin: String, promise: Promise) =
      callForPromise("install", packageName, requestOrigin, promise)

  fun downloadAndInstallNow(packageName: String, requestOrigin: String, promise: Promise) =
      callForPromise("install_now", packageName, requestOrigin, promise)

  fun cancelDownload(packageName: String, promise: Promise) = callForPromise("cancel", packageName, null, promise)

  fun uninstall(packageName: String, requestOrigin: String, promise: Promise) =
      callForPromise("uninstall", packageName, requestOrigin, promise)

  fun reinstall(packageName: String, requestOrigin: String, promise: Promise) =
      callForPromise("reinstall", packageName, requestOrigin, promise)

  fun fixApp(packageName: String, requestOrigin: String, promise: Promise) =
      callForPromise("fix", packageName, requestOrigin, promise)

  fun forceUninstall(packageName: String, requestOrigin: String, promise: Promise) =
      callForPromise("force_uninstall", packageName, requestOrigin, promise)

  private fun query(uri: Uri): List<LibraryApp> {
    // Cleared before the read, so a change that arrives during it marks the result stale again.
    dirty = false
    val cursor: Cursor = contentResolver.query(uri, null, null, null, null) ?: return emptyList()
    return cursor.use {
      val apps = ArrayList<LibraryApp>()
      while (it.moveToNext()) {
        apps.add(
            LibraryApp(
                it.getString(it.getColumnIndexOrThrow("package_name")),
                it.getString(it.getColumnIndexOrThrow("label")),
                it.getLong(it.getColumnIndexOrThrow("version_code")),
                it.getString(it.getColumnIndexOrThrow("version_name")),
                it.getString(it.getColumnIndexOrThrow("status")) == "INSTALLED",
                true))
      }
      apps
    }
  }

  /** The provider's result code; -1 when there is no provider to ask. */
  private fun call(method: String, packageName: String?, requestOrigin: String?, extras: Bundle): Int {
    requestOrigin?.let { extras.putString("request_origin", it) }
    return try {
      // A null result bundle or one without result_code gives -1, and so does an
      // IllegalArgumentException, which ContentResolver.call throws for an unknown authority.
      contentResolver.call(APPS, method, packageName, extras)?.getInt("result_code", -1) ?: -1
    } catch (e: IllegalArgumentException) {
      -1
    }
  }

  private fun callForPromise(method: String, packageName: String, requestOrigin: String?, promise: Promise) {
    val code = call(method, packageName, requestOrigin, Bundle())
    // Any negative code rejects, not just -1; other codes resolve with their name, e.g. 2 resolves
    // "CANCELLED".
    if (code < 0) {
      promise.reject(LibraryException("Library provider refused $method of $packageName"))
    } else {
      promise.resolve(InstallResults.fromCode(code))
    }
  }

  private fun callWithReceiver(method: String, arg: String?, requestOrigin: String?, receiver: ResultReceiver) {
    val code = call(method, arg, requestOrigin, Bundle())
    // A negative code is sent as 1, the code InstallResults names FAILED; the receiver never gets
    // a bundle.
    receiver.send(if (code < 0) 1 else code, null)
  }

  companion object {
    /**
     * Every query and call goes to this uri under the provider authority, with path "apps"; a call
     * carries the package or item id as its argument.
     */
    private val APPS: Uri = CommonUtils.newContentUriBuilder().authority("com.lorletix.ocms.library").path("apps").build()

    @JvmStatic
    fun markDirty(registry: LibraryObserverRegistry) {
      registry.dirty = true
    }
  }
}
