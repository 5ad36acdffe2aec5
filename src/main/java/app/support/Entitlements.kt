/*
 * Converts a list of entitlements into a React array of maps, in list order; an empty list gives
 * an empty array.
 */
package app.support

import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableNativeArray

/** Lists of entitlements for JS. */
object Entitlements {
  @JvmStatic
  fun toWritableArray(entitlements: List<Entitlement>): WritableArray =
      WritableNativeArray().apply { entitlements.forEach { pushMap(it.toWritableMap()) } }
}
