/*
 * Applies a control button's action to the player, then queues the matching event for JS.
 */
package app.support

import android.view.View

/**
 * A media controls button, by kind: 7 play/pause, 8 backward and 9 forward by the skip step, 10
 * mute/unmute. Each click acts on the bound player and is queued for JS.
 */
class ButtonClickAction(val holder: ComponentHolder, val player: PlaybackController, val kind: Int) :
  View.OnClickListener {
  override fun onClick(view: View) {
    // Any kind other than 7, 8 or 9 takes the volume branch.
    val event = when (kind) {
      7 -> {
        if (player.playing) {
          player.playbackTimer.stop()
          player.playing = false
        } else {
          player.playbackTimer.start()
          player.playing = true
        }
        ControlViewEvent.CLICK_PLAY_PAUSE_BUTTON
      }
      8 -> {
        // The step is read from holder.state.muted; e.g. at 3000 ms with a step of 10000, the
        // target is -7000, which is clamped to 0.
        val position = player.currentPositionMs() - holder.state.muted.value
        player.seekTo(position.coerceAtLeast(0L).toFloat())
        ControlViewEvent.CLICK_BACKWARD_BUTTON
      }
      9 -> {
        player.seekTo((player.currentPositionMs() + holder.state.muted.value).toFloat())
        ControlViewEvent.CLICK_FORWARD_BUTTON
      }
      else -> {
        val muted = player.volumeLevel == 0f
        player.volumeController.setVolume(if (muted) 1f else 0f)
        // Stores the new muted state, the negation of the one read before the click, in
        // holder.state.position.
        holder.state.position.setValue(!muted)
        ControlViewEvent.CLICK_VOLUME_BUTTON
      }
    }
    holder.events.trySend(event)
  }
}
