package app.support

/** Hears how a task ends: with its result, or with the failure. */
interface TaskCallback {
  fun onFailure(e: Throwable)

  fun onSuccess(result: Any?)
}
