/*
 * Three top-level helpers that each return a new empty map from Arguments.createMap, differing
 * only in name.
 */
package app.support

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

/** A new empty map for the JS side. */
fun createWritableMap(): WritableMap = Arguments.createMap()

fun newWritableMap(): WritableMap = Arguments.createMap()

/** A new empty map for an event's payload. */
fun newNativeMap(): WritableMap = Arguments.createMap()
