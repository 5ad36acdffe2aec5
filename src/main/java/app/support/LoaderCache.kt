/*
 * Pairs a CacheLoader with a WeakHashMap, whose entries go away once their keys are no longer
 * referenced elsewhere.
 */
package app.support

import java.util.WeakHashMap

class LoaderCache(val loader: CacheLoader<Any, Any>) {
    val cache = WeakHashMap<Any, Any>(16)
}
