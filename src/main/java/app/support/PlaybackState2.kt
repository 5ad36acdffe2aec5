/*
 * PlaybackIconVisibility hides the center icon only for Playing; every other state shows it.
 */
package app.support

/** Where a hero player is; the name goes to JS in onVideoStateChanged. */
enum class PlaybackState2 {
  Idle,
  Preparing,
  Ready,
  Buffering,
  Playing,
  Paused,
  Ended,
  Error,
}
