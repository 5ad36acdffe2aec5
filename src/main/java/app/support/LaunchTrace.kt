/*
 * Runs the block inside a TracedScope, which use closes on every exit; an exception is logged as a
 * warning and turned into null, so a null result can also mean failure.
 */
package app.support

import android.util.Log

/** Runs a library coroutine; a failure is logged with the coroutine's name. */
class LaunchTrace(private val traceName: String) {
  suspend fun execute(name: String, block: suspend () -> Any?): Any? =
      try {
        TracedScope(traceName).use { block() }
      } catch (e: Exception) {
        Log.w("LibraryModule", "$name failed", e)
        null
      }
}
