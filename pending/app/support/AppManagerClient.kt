/*
 * On both activation and deactivation, resumes the held continuation with invoker's result and
 * then posts a new ActivationTask for this listener on ClientHandlers.handler.
 */
package app.support

import android.content.Context
import android.util.Log

internal class AppManagerClient(
    private val context: Context,
    private val invoker: Callback0,
    private val continuation: ResumableContinuation) : ActivationListener {
  /**
   * invoker runs even when the continuation is no longer active, because the argument is evaluated
   * first; a resume that fails with IllegalStateException is only logged.
   */
  private fun resumeContinuation(value: Any?) {
    if (continuation.isActive) {
      try {
        continuation.resume(value)
      } catch (e: IllegalStateException) {
        Log.w("AppManagerClient", "Failed to resume continuation. Ex: $e", e)
      }
    }
  }

  override fun onActivated() {
    resumeContinuation(invoker.invoke())
    ClientHandlers.handler.post(ActivationTask(context, this))
  }

  override fun onDeactivated() {
    resumeContinuation(invoker.invoke())
    ClientHandlers.handler.post(ActivationTask(context, this))
  }
}
