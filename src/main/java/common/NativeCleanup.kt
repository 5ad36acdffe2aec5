package common

/** Runs the cleanup of a native wrapper when it is finalized. */
object NativeCleanup {
  fun onFinalize(owner: Any, task: CleanupTask) {
    task(owner)
  }
}
