/*
 * Any value, null included, shows the icon unless it equals PlaybackState2.Playing.
 */
package app.support

/** The center playback icon shows unless the player plays. */
object PlaybackIconVisibility : (Any?) -> Boolean {
  override fun invoke(value: Any?): Boolean = value != PlaybackState2.Playing
}
