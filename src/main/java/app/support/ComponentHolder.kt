/*
 * Builds the state and queue together and keeps the progress bar in step with the queue's time
 * range; the unbounded channel never suspends a send.
 */
package app.support

import kotlinx.coroutines.channels.Channel

/**
 * The media controls' views with their state, and the queue of control uses that the controls
 * view reports to JS. The progress bar follows the queue's time range.
 */
class ComponentHolder(val component: PlayerViews) {
  val state = ControllerState()
  /** Its playing flag is the state's play/pause value. */
  val queue = ControlsQueue(state.duration)
  val events = Channel<ControlViewEvent>(Channel.UNLIMITED)

  init {
    queue.timeRange.observe(this) { range ->
      val bar = component.progressBar
      // A range with no positive duration leaves the bar as it was, so its max never becomes zero.
      if (range.duration > 0) {
        bar.max = range.duration
        bar.progress = range.position
      }
    }
  }
}
