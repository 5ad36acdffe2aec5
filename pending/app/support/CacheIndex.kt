/*
 * Pairs a key-to-entry map with a separately held sorted key set.
 */
package app.support

import java.util.TreeSet

class CacheIndex {
    val entries: Map<CacheKey, CacheEntry> = SharedHelpers.newHashMap()
    val sortedKeys: TreeSet<CacheKey> = TreeSet()
}
