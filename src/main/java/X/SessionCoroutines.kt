/*
 * Thin wrappers over kotlinx.coroutines. A supervisor job and a dispatcher combine into a context,
 * a scope is built on that context, and SessionLauncher starts each SessionAction in the scope.
 * Cancelling the scope cancels its job and every action still running.
 */
package X

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** The coroutine names EmbeddedPlaybackControlsModule calls, on kotlinx.coroutines. */
class DispatcherHolder(@JvmField val dispatcher: CoroutineDispatcher)

open class Dispatcher(@JvmField val coroutineDispatcher: CoroutineDispatcher)

class DefaultDispatcher private constructor() : Dispatcher(Dispatchers.Default) {
  companion object {
    /**
     * A single shared instance backed by Dispatchers.Default, the pool meant for CPU-bound work.
     */
    @JvmField val INSTANCE = DefaultDispatcher()
  }
}

/** A supervisor job: one failing child leaves its siblings running. */
class JobHolder(parent: Job?) {
  /**
   * With a null parent the job is a root job; with a parent, cancelling the parent also cancels
   * this job.
   */
  @JvmField val job: Job = SupervisorJob(parent)
}

object CoroutineContexts {
  @JvmStatic
  fun create(holder: JobHolder, dispatcher: CoroutineDispatcher): CoroutineContext =
      holder.job + dispatcher
}

object CoroutineScopes {
  @JvmStatic fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

  @JvmStatic
  fun cancel(scope: CoroutineScope?) {
    // A null scope is ignored.
    scope?.cancel()
  }
}

/** Logs what a coroutine of its scope throws. */
class ExceptionHandlerElement(key: CoroutineContext.Key<CoroutineExceptionHandler>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
  override fun handleException(context: CoroutineContext, exception: Throwable) {
    // The exception is only logged; the failed coroutine is not restarted.
    Log.e("EmbeddedPlayback", "Session action failed", exception)
  }
}

object SessionLauncher {
  @JvmStatic
  fun launch(action: SessionAction, scope: CoroutineScope?): Job? = scope?.launch { action.run() }
}
