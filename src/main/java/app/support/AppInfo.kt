/*
 * One value type for apps from three sources: the app manager's package record, a share target
 * (which adds name and icon), and this app's own installed package. Every path ends in the
 * four-field primary constructor, and the id-style getters all read packageName or versionCode.
 */
package app.support

import android.content.Context
import com.meta.libraries.appmanager.aidl.PackageInfo

/**
 * An app: as the app manager describes it, as a share target, or this app's own identity from
 * its package (id, version and build, and its React bundle's version).
 */
class AppInfo(
    @JvmField var packageName: String?,
    @JvmField var label: String?,
    @JvmField val versionCode: Long,
    @JvmField val versionName: String?,
) {
  /** As a share target: its activity class and its icon (a PNG data URI). */
  @JvmField var name: String? = null
  @JvmField var icon: String? = null

  constructor(unused: Int) : this(null, null, 0L, null)

  val mPackageName: String?
    get() = packageName

  val appId: String?
    get() = packageName

  /**
   * toInt keeps the low 32 bits of versionCode, so codes above Int.MAX_VALUE come out changed.
   */
  val buildId: Int
    get() = versionCode.toInt()

  /** The bundle inside the apk carries the apk's build. */
  val reactBundle: Any?
    get() = buildId

  /**
   * Reads this process's own package with flags 0; label stays null on this path.
   */
  constructor(context: Context) : this(context.packageManager.getPackageInfo(context.packageName, 0))

  private constructor(info: android.content.pm.PackageInfo) :
      this(info.packageName, null, info.longVersionCode, info.versionName)

  companion object {
    @JvmStatic
    fun from(info: PackageInfo): AppInfo = AppInfo(info.packageName, info.label, info.versionCode, info.versionName)
  }
}
