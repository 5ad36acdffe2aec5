/*
 * Reusable function object reporting whether a ReadableMap holds null under a key.
 */
package app.support

import com.facebook.react.bridge.ReadableMap

object IsNullFunction : (ReadableMap, String) -> Any? {
    override fun invoke(map: ReadableMap, key: String): Any? =
        map.isNull(key)
}
