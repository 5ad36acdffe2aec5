/*
 * Process-wide holders shared by every caller; queryCache can hold null values, so containsKey
 * separates a recorded miss from an unseen query.
 */
package app.support

import java.util.concurrent.ConcurrentHashMap

/** What the data layer reports about its queries: attempted, cached (null = miss), prefetched. */
object RelayMetadataStore {
  @JvmField val attemptedQueries: MutableSet<String> = ConcurrentHashMap.newKeySet()
  @JvmField val queryCache: MutableMap<String, Any?> = HashMap()
  @JvmField val prefetchResults: MutableMap<String, Boolean> = ConcurrentHashMap()
}
