/*
 * Holds three shared mutable collections in the companion object, exposed to Java as static
 * fields.
 */
package app.support

internal abstract class LookupTables {
  companion object {
    @JvmField
    val cache: MutableMap<Any, Any> = newMap()

    @JvmField
    val names: MutableSet<String> = newSet()

    @JvmField
    val flags: MutableMap<String, Boolean> = newMap()
  }
}
