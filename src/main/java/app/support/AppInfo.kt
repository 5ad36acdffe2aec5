package app.support

import android.content.Context

/** The app's identity from its package: id, version and build, and its React bundle's version. */
class AppInfo(context: Context) {
  val mPackageName: String = context.packageName
  val appId: String? = mPackageName
  val versionName: String?
  val buildId: Int
  /** The bundle inside the apk carries the apk's build. */
  val reactBundle: Any?

  init {
    val info = context.packageManager.getPackageInfo(mPackageName, 0)
    versionName = info.versionName
    buildId = info.longVersionCode.toInt()
    reactBundle = buildId
  }
}
