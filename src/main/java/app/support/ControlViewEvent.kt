/*
 * Five kinds of tap on the controls: one for each button and one for the progress bar.
 */
package app.support

/** A use of the media controls, which their container view reports to JS. */
enum class ControlViewEvent {
  CLICK_PLAY_PAUSE_BUTTON,
  CLICK_BACKWARD_BUTTON,
  CLICK_FORWARD_BUTTON,
  CLICK_PROGRESS_BAR,
  CLICK_VOLUME_BUTTON,
}
