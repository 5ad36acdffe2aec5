package app.support

import android.content.Context
import com.meta.libraries.appmanager.aidl.PackageInfo

/**
 * An app: as the app manager describes it, or this app's own identity from its package (id,
 * version and build, and its React bundle's version).
 */
class AppInfo(
    @JvmField val packageName: String?,
    @JvmField val label: String?,
    @JvmField val versionCode: Long,
    @JvmField val versionName: String?,
) {
  val mPackageName: String?
    get() = packageName

  val appId: String?
    get() = packageName

  val buildId: Int
    get() = versionCode.toInt()

  /** The bundle inside the apk carries the apk's build. */
  val reactBundle: Any?
    get() = buildId

  constructor(context: Context) : this(context.packageManager.getPackageInfo(context.packageName, 0))

  private constructor(info: android.content.pm.PackageInfo) :
      this(info.packageName, null, info.longVersionCode, info.versionName)

  companion object {
    @JvmStatic
    fun from(info: PackageInfo): AppInfo = AppInfo(info.packageName, info.label, info.versionCode, info.versionName)
  }
}
