/*
 * Builds a set for a key from the shared DEFAULT_INSTANCE cache. It returns a new empty set when
 * that cache has no entry for the key or the entry is empty. If the entry holds any key, it throws
 * the uninitializedProperty error for predictedNumber.
 */
package app.support

import android.util.LruCache

class PredictionCache() : SetFactory2 {

    constructor(marker: Int) : this()

    override fun createSet(key: String): HashSet<String> {
        val result = newHashSet<String>()
        // The entry is read and copied by snapshot while holding the DEFAULT_INSTANCE lock, so the
        // iteration below works on that copy.
        val keys = synchronized(DEFAULT_INSTANCE) {
            (DEFAULT_INSTANCE.cache.get(key) as LruCache<*, *>?)?.snapshot()?.keys
        }
        if (keys != null) {
            val iterator = keys.iterator()
            if (iterator.hasNext()) {
                iterator.next()
                throw uninitializedProperty("predictedNumber")
            }
        }
        return result
    }
}
