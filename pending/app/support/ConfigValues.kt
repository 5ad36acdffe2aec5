/*
 * Holds four shared typed maps keyed by string, for string, int, boolean and long values, exposed
 * to Java as static fields.
 */
package app.support

internal abstract class ConfigValues {
  companion object {
    @JvmField
    val stringValues: MutableMap<String, String?> = newMap()

    @JvmField
    val intValues: MutableMap<String, Int> = newMap()

    @JvmField
    val boolValues: MutableMap<String, Boolean?> = newMap()

    @JvmField
    val longValues: MutableMap<String, Long> = newMap()
  }
}
