/*
 * Caches one loader result per class in a map filled with putIfAbsent. Under contention the loader
 * may run more than once for a class, but only the first stored result is kept.
 */
package app.support

class MapClassValueCache<V>(val loader: (Class<*>) -> V) : ClassValueCacheBase<V>() {
    val cache = CollectionUtils.newConcurrentHashMap<Class<*>, V>()

    @Suppress("UNCHECKED_CAST")
    override fun fetch(type: Class<*>): V {
        var cached = cache[type]
        if (cached == null) {
            val newValue = loader(type)
            // A value stored concurrently by another thread wins.
            cached = cache.putIfAbsent(type, newValue) ?: newValue
        }
        return cached as V
    }
}
