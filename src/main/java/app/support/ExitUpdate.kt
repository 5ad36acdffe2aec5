/*
 * A function object that, applied to media controls, calls their onExit.
 */
package app.support

import com.meta.spatial.media.IMediaControls

/** Tells the controls that their player exits. */
object ExitUpdate : (IMediaControls) -> Unit {
  override fun invoke(controls: IMediaControls) {
    controls.onExit()
  }
}
