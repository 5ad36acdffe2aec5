/*
 * Caches one value per class in a SoftClassValue, which stores each factory result behind a soft
 * reference. fetch recomputes and stores again an entry whose referent was cleared. If that still
 * yields null, it calls the factory directly.
 */
package app.support

import java.lang.ref.Reference

class ClassValueCache<V>(factory: (Class<*>) -> V) : ClassValueCacheBase<V>() {

    @Volatile
    var cache = SoftClassValue(factory)

    @Suppress("UNCHECKED_CAST")
    override fun fetch(klass: Class<*>): V {
        val current = cache
        var value = (current.get(klass) as Reference<V>).get()
        if (value == null) {
            // The soft reference was cleared: drop the entry and compute it again.
            current.remove(klass)
            value = (current.get(klass) as Reference<V>).get()
            if (value == null) {
                value = (current.factory)(klass)
            }
        }
        return value
    }
}
