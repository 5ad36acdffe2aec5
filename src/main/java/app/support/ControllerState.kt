/*
 * Holds one ObservableValue for each thing the media controls view binds; the player side writes
 * these values and the observers redraw. All start unset except muted, which starts at 10000, and
 * the three visibility flags.
 */
package app.support

/**
 * What the media controls show, as observable values. Each is named as the controls view binds it;
 * what it holds is what the observer bound to it reads (see each line).
 */
class ControllerState {
  /** Whether the bound player plays: the play/pause icon (ValueObservers 49). */
  val duration = ObservableValue<Boolean>()
  /** The player's played share, copied from the player. */
  val progress = ObservableValue<Double>()
  /** The sign of progress (PlayerUiUpdater 0): 0 before playback moved, 1 after. */
  val valueHolder = ObservableValue<Int>()
  /** Whether the player is muted: the volume icon (PlayerUiUpdater 1). */
  val position = ObservableValue<Boolean>()
  /** The thumbnail's URI (PlayerUiUpdater 2). */
  val volume = ObservableValue<String>()
  /** The skip step in ms of the backward and forward buttons, and their icons (PlayerUiUpdater 3). */
  val muted = ObservableValue(10000)
  /** The player's state, copied from the player: the playback icon shows unless it plays. */
  val playbackState = ObservableValue<PlaybackState2>()
  /**
   * The three visibility flags start true, so the controls, the seek buttons and the volume
   * indicator show until they are set otherwise.
   */
  val controlsVisible = ObservableValue(true)
  val seekButtonsVisible = ObservableValue(true)
  val volumeIndicatorVisible = ObservableValue(true)
}
