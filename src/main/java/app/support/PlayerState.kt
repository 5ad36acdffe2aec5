/*
 * Only names the states; nothing here enforces an order of transitions between them.
 */
package app.support

/** Where a video view's player is in its life, from waiting for a surface to destroyed. */
enum class PlayerState {
  INITIALIZING,
  WAITING_FOR_SURFACE,
  READY,
  PREPARING,
  PREPARED,
  PLAYING,
  PAUSED,
  SEEKING,
  FINISHED,
  ERROR,
  DESTROYED,
}
