/*
 * Keeps the pausing sources as a set of at most two Booleans, true for the activity and false for
 * the other source. A second pause from the same source changes nothing and does not run onPause
 * again.
 */
package app.support

/**
 * Pauses once for two sources (the activity and the headset being taken off): the pause runs when
 * the first source pauses, and a resume is due only when no source holds the pause any more.
 */
class PauseDelayer {
  private val paused = mutableSetOf<Boolean>()

  /** [isActivity] pauses; [onPause] runs if nothing was paused before. */
  fun toggle(isActivity: Boolean, onPause: () -> Unit) {
    val wasRunning = paused.isEmpty()
    paused.add(isActivity)
    if (wasRunning) {
      onPause()
    }
  }

  /** [isActivity] resumes; true when no other source still holds the pause. */
  fun toggle2(isActivity: Boolean): Boolean {
    // Resuming a source that was never paused is harmless; the result then depends only on the
    // other source.
    paused.remove(isActivity)
    return paused.isEmpty()
  }
}
