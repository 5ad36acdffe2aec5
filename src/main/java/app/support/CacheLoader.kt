/*
 * Loads the value for a key; LoaderCache holds one of these loaders.
 */
package app.support

interface CacheLoader<K, V> {
    fun load(key: K): V
}
