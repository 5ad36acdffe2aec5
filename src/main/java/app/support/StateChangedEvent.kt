/*
 * Forwards a captured new and old player state to whichever controls it is invoked with.
 */
package app.support

import com.meta.spatial.media.IMediaControls

/** Tells the controls of a change of the player's state. */
class StateChangedEvent(private val newState: Int, private val oldState: Int) : (IMediaControls) -> Unit {
  override fun invoke(controls: IMediaControls) {
    controls.onPlayerStateChanged(newState, oldState)
  }
}
