/*
 * List<Nothing> is a subtype of every List<T>, so this one read-only list serves any element type.
 */
package app.support

/** The shared empty list (fits a list of any element type). */
object EmptyValues {
  @JvmField val EMPTY: List<Nothing> = emptyList()
}
