/*
 * A Kotlin function object that returns false on every call.
 */
package app.support

/** The default flag: off. */
object DefaultFlagSupplier : () -> Boolean {
  override fun invoke(): Boolean = false
}
