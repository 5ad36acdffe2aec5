/*
 * Holds a mutable map from integer ids to value holders of playback controllers.
 */
package app.support

class PlayerRegistry {
  val playersById = mutableMapOf<Int, ValueHolder<PlaybackController>>()
}
