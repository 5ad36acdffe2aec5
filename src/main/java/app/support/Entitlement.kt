/*
 * Holds one app's library facts and converts them into a React map for JS; toString prints that
 * map.
 */
package app.support

import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap

/** An app of the user's library as JS sees it. */
class Entitlement(
    @JvmField val packageName: String,
    @JvmField val label: String?,
    @JvmField val versionCode: Long,
    @JvmField val versionName: String?,
    @JvmField val installed: Boolean,
    @JvmField val entitled: Boolean,
) {
  fun toWritableMap(): WritableMap =
      WritableNativeMap().apply {
        putString("packageName", packageName)
        putString("label", label)
        // The bridge map has no long type, so the version code goes as a double, which stays exact
        // up to 2^53.
        putDouble("versionCode", versionCode.toDouble())
        putString("versionName", versionName)
        putBoolean("installed", installed)
        putBoolean("entitled", entitled)
      }

  override fun toString(): String = toWritableMap().toString()
}
