/*
 * Returns Kotlin's read-only empty map, typed to whatever key and value types the caller needs.
 */
package app.support

/** The shared empty map. */
typealias EmptyMapType = Map<Any?, Any?>

object EmptyMaps {
  fun <K, V> emptyMap(): Map<K, V> = kotlin.collections.emptyMap()
}
