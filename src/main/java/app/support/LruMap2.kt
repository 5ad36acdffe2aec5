package app.support

import java.util.LinkedHashMap

/**
 * capacity sets the initial size of the backing map, 16 by default, with load factor 0.75.
 */
class LruMap2<K, V> @JvmOverloads constructor(capacity: Int = 16) {
    val map: LinkedHashMap<K, V>

    init {
        // Access-ordered, so iteration runs from least to most recently used.
        map = LinkedHashMap<K, V>(capacity, 0.75f, true)
    }
}
