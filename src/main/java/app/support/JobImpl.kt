/*
 * Backed by a CompletableDeferred: await suspends until a value is set, and setResult returns
 * false when a value is already set or the deferred was cancelled.
 */
package app.support

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

/** A result that one side sets and another side awaits; the first result set wins. */
class JobImpl<T> {
  val deferred = CompletableDeferred<T>()

  /** Ties the job to a parent: cancelling the parent cancels the wait. */
  fun init(parent: Job?) {
    // Only a parent ending with a cause cancels the wait; a parent that completes normally leaves
    // it pending, and a null parent links nothing.
    parent?.invokeOnCompletion { cause -> if (cause != null) deferred.cancel() }
  }

  fun setResult(value: T): Boolean = deferred.complete(value)

  suspend fun await(): T = deferred.await()
}
