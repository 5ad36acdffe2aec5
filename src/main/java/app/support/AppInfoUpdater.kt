/*
 * Works on one id, appId, for a LibraryModule. fetchPermissionInfo treats appId as a permission
 * name and gathers its group, label, description, protection and group details into a
 * WritableNativeMap for React Native. updateAppInfo treats it as a package name and records the
 * current time as recent activity. It does this through RecentActivityTracker when
 * module.useAppManagerApi is set; otherwise it updates that app's row through the content resolver
 * of the module's ContentObserverRegistry.
 */
package app.support

import android.content.ContentValues
import android.content.pm.PackageManager
import android.content.pm.PermissionGroupInfo
import android.content.pm.PermissionInfo
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import com.facebook.react.bridge.WritableNativeMap
import com.lorletix.react.library.LibraryModule
import java.util.Optional
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException

class AppInfoUpdater(
  private val module: LibraryModule,
  private val appId: String
) {
  private var state = 0

  fun fetchPermissionInfo(): WritableNativeMap {
    val packageManager =
      ServiceProvider.getContext(module as ServiceProvider).packageManager
    // name is written before the try, so every failure path still returns a map that has at least
    // the name.
    val result = CollectionUtils.newWritableMap(appId, 0)
    result.putString("name", appId)
    return try {
      val permissionInfo: PermissionInfo =
        packageManager.getPermissionInfo(appId, 0)
      var permissionGroupName: String? = null
      val completableFuture = CompletableFuture<String>()
      val callback = PermissionGroupCallback(completableFuture, 16)
      packageManager.getGroupOfPlatformPermission(
        permissionInfo.name,
        PermissionFlags.EXECUTOR,
        callback
      )
      // get blocks the calling thread until the future handed to the callback is completed, after
      // getGroupOfPlatformPermission runs on PermissionFlags.EXECUTOR.
      permissionGroupName = completableFuture.get()
      // A null platform group falls back to the group declared on the permission itself. If both
      // are null, the group lookup below is skipped.
      if (permissionGroupName == null) {
        permissionGroupName = permissionInfo.group
      }
      result.putString("groupName", permissionGroupName)
      result.putString("packageName", permissionInfo.packageName)
      result.putString("label", permissionInfo.loadLabel(packageManager).toString())
      result.putString(
        "description",
        permissionInfo.loadDescription(packageManager)?.toString()
      )
      // protection is the base protection type from protectionLevel, without the flag bits.
      result.putInt("protectionLevel", permissionInfo.protection)
      if (permissionGroupName != null) {
        try {
          val permissionGroupInfo: PermissionGroupInfo =
            packageManager.getPermissionGroupInfo(permissionGroupName, 0)
          result.putInt("groupPriority", permissionGroupInfo.priority)
          result.putString(
            "groupLabel",
            permissionGroupInfo.loadLabel(packageManager).toString()
          )
          result.putString(
            "groupDescription",
            permissionGroupInfo.loadDescription(packageManager)?.toString()
          )
        } catch (e: PackageManager.NameNotFoundException) {
          // An unknown group keeps the permission fields collected so far
        }
      }
      result
    } catch (e: PackageManager.NameNotFoundException) {
      // An unknown permission name is logged and returns only the fields written so far. An
      // interrupted or failed wait on the future is handled the same way below.
      Logger2.logError(
        "LibraryModule",
        "Exception while fetching permission info",
        e
      )
      result
    } catch (e: InterruptedException) {
      Logger2.logError(
        "LibraryModule",
        "Exception while fetching permission info",
        e
      )
      result
    } catch (e: ExecutionException) {
      Logger2.logError(
        "LibraryModule",
        "Exception while fetching permission info",
        e
      )
      result
    }
  }

  fun updateAppInfo() {
    // The tracker path returns in both outcomes. A failure is logged and does not fall through to
    // the content resolver path.
    if (module.useAppManagerApi) {
      state = 1
      try {
        RecentActivityTracker.record(
          RecentActivityTracker.INSTANCE,
          CollectionUtils.recentActivityType(),
          CommonUtils.randomUuidString(),
          RecentActivityRequest(System.currentTimeMillis(), appId, 2)
        )
        return
      } catch (e: Exception) {
        Logger2.logError(
          "LibraryModule",
          "Failed to update recent activity via AMC for $appId",
          e
        )
        return
      }
    }
    val contentObserverRegistry: ContentObserverRegistry =
      module.contentObserverRegistry
    // Only recentActivity holds a value, so recent_activity is the only optional field that
    // reaches the ContentValues. The empty ones are skipped by their isPresent checks.
    val status = Optional.empty<AppStatus>()
    val installStatus = Optional.empty<String>()
    val cloudStorageStatus = Optional.empty<CloudStorageStatus>()
    val minimumContentDownloadSize = Optional.empty<Long>()
    val installationSize = Optional.empty<Long>()
    val downloadedSize = Optional.empty<Long>()
    val appScopedUserId = Optional.empty<String>()
    val unseen = Optional.empty<Boolean>()
    Optional.empty<Any>()
    val totalActivity = Optional.empty<Long>()
    val currentTrialActivity = Optional.empty<Long>()
    val currentLanguagePack = Optional.empty<String>()
    val trustedBinaryStatus = Optional.empty<String>()
    val trialStarted = Optional.empty<Boolean>()
    val isCloudBackupInProgress = Optional.empty<Boolean>()
    Optional.empty<Any>()
    val latestVersionCode = Optional.empty<Long>()
    val latestVersionName = Optional.empty<String>()
    val preDownloadedVersionCode = Optional.empty<Long>()
    val preDownloadedVersionName = Optional.empty<String>()
    val updateType = Optional.empty<UpdateType>()
    val isSideLoaded = Optional.empty<Boolean>()
    val recentActivity = Optional.of(
      System.currentTimeMillis()
    )
    ContentObserverRegistry.markDirty(contentObserverRegistry)
    // For a non-empty appId this yields package_name = appId and recent_activity = the current
    // time in milliseconds. ovrlibrary_cv_version = 2 is added afterwards.
    val values = try {
      Trace.beginSection("toContentValues")
      // An empty appId is logged and gives an empty ContentValues. That object still gets the
      // version field and is still passed to the update below.
      if (TextUtils.isEmpty(appId)) {
        Log.e("AppConverter", "Invalid app editor received, returning a null content values pack")
        ContentValues()
      } else {
        val contentValues = ContentValues()
        contentValues.put("package_name", appId)
        if (status.isPresent) {
          // Enum fields are stored by their constant name.
          contentValues.put("status", status.get().name)
        }
        if (cloudStorageStatus.isPresent) {
          contentValues.put("cloud_storage_status", cloudStorageStatus.get().name)
        }
        if (downloadedSize.isPresent) {
          putLongValue(contentValues, "downloaded_size", downloadedSize)
        }
        if (minimumContentDownloadSize.isPresent) {
          putLongValue(contentValues, "minimal_content_download_size", minimumContentDownloadSize)
        }
        if (installationSize.isPresent) {
          putLongValue(contentValues, "installation_size", installationSize)
        }
        if (appScopedUserId.isPresent) {
          putStringValue(contentValues, "app_scoped_user_id", appScopedUserId)
        }
        if (unseen.isPresent) {
          putBooleanValue(contentValues, "unseen", unseen)
        }
        if (recentActivity.isPresent) {
          putLongValue(contentValues, "recent_activity", recentActivity)
        }
        if (totalActivity.isPresent) {
          putLongValue(contentValues, "total_activity", totalActivity)
        }
        if (currentTrialActivity.isPresent) {
          putLongValue(contentValues, "current_trial_activity", currentTrialActivity)
        }
        if (currentLanguagePack.isPresent) {
          putStringValue(contentValues, "current_langauge_pack", currentLanguagePack)
        }
        if (trustedBinaryStatus.isPresent) {
          putStringValue(contentValues, "trusted_binary_status", trustedBinaryStatus)
        }
        if (trialStarted.isPresent) {
          putBooleanValue(contentValues, "trial_started", trialStarted)
        }
        if (installStatus.isPresent) {
          putStringValue(contentValues, "install_status", installStatus)
        }
        if (isCloudBackupInProgress.isPresent) {
          putBooleanValue(contentValues, "is_cloud_backup_in_progress", isCloudBackupInProgress)
        }
        if (latestVersionCode.isPresent) {
          putLongValue(contentValues, "latest_version_code", latestVersionCode)
        }
        if (latestVersionName.isPresent) {
          putStringValue(contentValues, "latest_version_name", latestVersionName)
        }
        if (preDownloadedVersionCode.isPresent) {
          putLongValue(contentValues, "pre_downloaded_version_code", preDownloadedVersionCode)
        }
        if (preDownloadedVersionName.isPresent) {
          putStringValue(contentValues, "pre_downloaded_version_name", preDownloadedVersionName)
        }
        if (updateType.isPresent) {
          contentValues.put("update_type", updateType.get().name)
        }
        if (isSideLoaded.isPresent) {
          putBooleanValue(contentValues, "is_side_loaded", isSideLoaded)
        }
        contentValues
      }
    } finally {
      // Running endSection in finally closes the trace section even if building the values throws.
      Trace.endSection()
    }
    ContentObserverRegistry.markDirty(contentObserverRegistry)
    values.put("ovrlibrary_cv_version", 2)
    // With a null selection and null selection arguments, the update applies to whatever the app
    // URI from OcmsUriBuilder addresses.
    contentObserverRegistry.contentResolver.update(
      OcmsUriBuilder.buildAppUri(appId),
      values,
      null as String?,
      null as Array<String?>?
    )
  }

  companion object {
    /**
     * Each helper calls get, which throws NoSuchElementException on an empty Optional, so callers
     * check isPresent first. A value of another type throws ClassCastException.
     */
    @JvmStatic
    fun putLongValue(values: ContentValues, key: String, optional: Optional<*>) {
      values.put(key, optional.get() as Long)
    }

    // Booleans are stored as 1 or 0
    @JvmStatic
    fun putBooleanValue(values: ContentValues, key: String, optional: Optional<*>) {
      values.put(key, if (optional.get() as Boolean) 1 else 0)
    }

    @JvmStatic
    fun putStringValue(values: ContentValues, key: String, optional: Optional<*>) {
      values.put(key, optional.get() as String)
    }
  }
}
