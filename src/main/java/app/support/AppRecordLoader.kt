/*
 * Calls record once; a null or non-PackageInfo result gives null, else AppInfo.from.
 */
package app.support

import com.meta.libraries.appmanager.aidl.PackageInfo

/** Turns a package record from the app manager into an app. */
object AppRecordLoader {
  @JvmStatic
  fun load(record: () -> Any?): Any? = (record() as? PackageInfo)?.let { AppInfo.from(it) }
}
