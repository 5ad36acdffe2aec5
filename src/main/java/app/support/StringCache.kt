/*
 * Process-wide Android LruCache of strings that keeps at most 50 entries.
 */
package app.support

import android.util.LruCache

object StringCache {
    val cache = LruCache<String, String>(50)
}
