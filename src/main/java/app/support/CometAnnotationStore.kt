/*
 * Singleton of four concurrent maps keyed by annotation name, one per value type; any thread may
 * write, and null keys or values throw.
 */
package app.support

import java.util.concurrent.ConcurrentHashMap

/** Annotations logged for the JS tracer, by value type, until the JS side drains them. */
object CometAnnotationStore {
  @JvmField val strings: MutableMap<String, String> = ConcurrentHashMap()
  @JvmField val doubles: MutableMap<String, Long> = ConcurrentHashMap()
  @JvmField val ints: MutableMap<String, Int> = ConcurrentHashMap()
  @JvmField val bools: MutableMap<String, Boolean> = ConcurrentHashMap()
}
