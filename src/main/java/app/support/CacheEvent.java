/*
 * Eight cache event kinds: span changes, hit or miss outcomes, and an unknown kind.
 */
package app.support;

public enum CacheEvent {
   SPAN_ADDED,
   SPAN_REMOVED,
   SPAN_TOUCHED,
   CACHE_PARTIAL_HIT,
   CACHE_PARTIAL_MISS,
   CACHE_HIT,
   CACHE_MISS,
   CACHE_UNKNOWN;

   private CacheEvent() {
   }
}
