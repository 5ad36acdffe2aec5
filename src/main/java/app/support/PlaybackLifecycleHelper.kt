/*
 * Keeps two insertion-ordered sets: all registered controllers, and the ones a host pause actually
 * stopped. Only that second set restarts on resume, so a player that was already paused before the
 * host paused stays paused. Each resume clears the set even when resumeAfterPause is off.
 */
package app.support

import kotlinx.coroutines.CoroutineScope

/**
 * Follows the host's lifecycle for the hero players of one manager: a host pause pauses the
 * players that play, the host's resume restarts them (when resumeAfterPause is on), and destroy
 * releases them all.
 */
class PlaybackLifecycleHelper(val scope: CoroutineScope, val resumeAfterPause: Boolean) {
  private val players = LinkedHashSet<PlaybackController>()
  private val pausedByHost = LinkedHashSet<PlaybackController>()

  fun register(player: PlaybackController) {
    players.add(player)
  }

  fun unregister(player: PlaybackController) {
    players.remove(player)
    pausedByHost.remove(player)
  }

  fun onPause() {
    for (player in players) {
      if (player.playing) {
        pausedByHost.add(player)
        player.playing = false
      }
    }
  }

  fun onResume() {
    if (resumeAfterPause) {
      for (player in pausedByHost) {
        player.playing = true
      }
    }
    pausedByHost.clear()
  }

  fun destroy() {
    // Iterating a copy keeps the loop intact even if a release call leads back into unregister.
    for (player in players.toList()) {
      player.release()
    }
    players.clear()
    pausedByHost.clear()
  }
}
