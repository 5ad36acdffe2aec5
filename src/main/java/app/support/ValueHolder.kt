package app.support

/**
 * Holds the player most recently started among a group of views (the manager keeps one per
 * surface): starting another player there pauses the one held before.
 */
open class ValueHolder<T : PlaybackController> {
  var value: T? = null

  fun hold(player: T) {
    val previous = value
    if (previous != null && previous !== player) {
      previous.playing = false
    }
    value = player
  }
}
