package app.support

import com.meta.libraries.appmanager.aidl.PackageInfo

/** An app as the app manager describes it. */
class AppInfo(
    @JvmField val packageName: String?,
    @JvmField val label: String?,
    @JvmField val versionCode: Long,
    @JvmField val versionName: String?,
) {
  companion object {
    @JvmStatic
    fun from(info: PackageInfo): AppInfo = AppInfo(info.packageName, info.label, info.versionCode, info.versionName)
  }
}
