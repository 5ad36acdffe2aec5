/*
 * A single shared instance, passable wherever a no-argument callback is required.
 */
package app.support

/** A callback that does nothing. */
object NoOpCallback : () -> Unit {
  override fun invoke() {}
}
