/*
 * Wraps a coroutine Job; the second constructor wraps a JobImpl's deferred, so cancelling the
 * handle cancels that pending result and whoever awaits it.
 */
package app.support

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

/** A handle on a running job: it tells whether the job still wants a result, and cancels it. */
class JobHandle(private val job: Job) {
  constructor(job: JobImpl<*>) : this(job.deferred)

  val isActive: Boolean
    get() = job.isActive

  fun cancel(cause: CancellationException?) {
    job.cancel(cause)
  }
}
