/*
 * A single shared instance that ignores every marker id it receives.
 */
package app.support

/** Marker callback that registers nothing. */
object NoOpMarkerCallback : (Int) -> Unit {
  override fun invoke(markerId: Int) {}
}
