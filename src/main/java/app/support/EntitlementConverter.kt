/*
 * Converts the app manager's and the library provider's records, and platform permission info,
 * into the entitlement objects and maps JS receives.
 */
package app.support

import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap

/** Builds JS entitlements from the app manager's and the library provider's records. */
object EntitlementConverter {
  /** Null without an app; an app without a library entry is neither installed nor owned. */
  @JvmStatic
  fun toEntitlement(app: AppInfo?, entry: AppEntry?): Entitlement? {
    // A null app or a null package name ends the conversion with null.
    val packageName = app?.packageName ?: return null
    return Entitlement(
        packageName, app.label, app.versionCode, app.versionName, entry?.installed ?: false, entry?.entitled ?: false)
  }

  @JvmStatic
  fun toLegacyEntitlement(app: LibraryApp): Entitlement =
      Entitlement(app.packageName, app.label, app.versionCode, app.versionName, app.installed, app.entitled)

  /** A permission's name, label and description; only the name when it is unknown. */
  @JvmStatic
  fun toWritableMap(permissionInfo: PermissionInfo?, packageManager: PackageManager): WritableMap {
    val map = WritableNativeMap()
    // A null permission gives an empty map, without even the name.
    if (permissionInfo == null) {
      return map
    }
    map.putString("name", permissionInfo.name)
    // loadLabel falls back to the permission's name when it has no label; the description and
    // group may be put as null.
    map.putString("label", permissionInfo.loadLabel(packageManager).toString())
    map.putString("description", permissionInfo.loadDescription(packageManager)?.toString())
    map.putString("group", permissionInfo.group)
    return map
  }
}
