/*
 * PlayerStateUtils.updateState maps player numbers 0 to 5 onto IDLE through ERROR, and anything
 * else to UNKNOWN.
 */
package app.support

/** Playback state reported to the activity-hosted controls' UI. */
enum class PlaybackState {
  STATE_UNKNOWN,
  STATE_IDLE,
  STATE_LOADING,
  STATE_BUFFERING,
  STATE_PLAYING,
  STATE_PAUSED,
  STATE_ERROR,
}
