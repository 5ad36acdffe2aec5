/*
 * Defers a cleanup callback to the main thread's message queue, so it runs later on the main
 * thread whatever thread scheduled it. Any Throwable from the callback is caught and logged as a
 * warning with the target's class name and identity hash.
 */
package com.meta.spatial.runtime

import android.os.Handler
import android.os.Looper
import android.util.Log

object MainThreadCleanup {
  private val mainHandler: Handler = Handler(Looper.getMainLooper())

  fun <T : Any> scheduleCleanup(
      target: T,
      cleanupAction: (T) -> Unit,
  ) {
    // Name and identity hash are taken at scheduling time, so only the log message uses them.
    val className = target::class.simpleName ?: "Unknown"
    val id = System.identityHashCode(target)

    mainHandler.post(
        CleanupRunnable(
            target = target,
            className = className,
            cleanupAction = cleanupAction,
            id = id,
        ))
  }

  private class CleanupRunnable<T : Any>(
      private val target: T,
      private val className: String,
      private val cleanupAction: (T) -> Unit,
      private val id: Int,
  ) : Runnable {
    override fun run() {
      try {
        cleanupAction(target)
      } catch (_: Throwable) {
        Log.w("MainThreadCleanup", "Cleanup threw an exception for $className@$id")
      }
    }
  }
}
