/*
 * Keeps a source iterable together with a CacheIndex over a small concurrent map and the loader.
 */
package app.support

import java.util.concurrent.ConcurrentHashMap

class CachedIterable(
    val source: Iterable<Any?>,
    loader: IterableFactory
) {

    val cache = CacheIndex(ConcurrentHashMap<Any, Any>(3, 1.0f, 2), Function1Impl(12), loader)
}
