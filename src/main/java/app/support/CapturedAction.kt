/*
 * One callback class whose kind decides how first and second are cast; any kind other than 20 is
 * treated as the progress bar case.
 */
package app.support

import android.view.View

/**
 * A media controls callback, by kind: 20 shows or hides the target views as the mapper says for
 * the observed value; 22 seeks the player to the share of the clip where the progress bar was let
 * go and reports the click.
 */
class CapturedAction(val first: Any, val kind: Int, val second: Any) : (Any?) -> Unit {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(value: Any?) {
    when (kind) {
      20 -> {
        val visible = (second as (Any?) -> Boolean)(value)
        for (view in first as Array<View>) {
          view.visibility = if (visible) View.VISIBLE else View.GONE
        }
      }
      else -> {
        val player = first as PlaybackController
        val holder = second as ComponentHolder
        // The value is a fraction of the clip; e.g. 0.25 of a 120000 ms clip seeks to 30000 ms.
        player.seekTo((value as Number).toFloat() * player.durationMs())
        holder.events.trySend(ControlViewEvent.CLICK_PROGRESS_BAR)
      }
    }
  }
}
