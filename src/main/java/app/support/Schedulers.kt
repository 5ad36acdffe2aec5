/*
 * Starts block as a new coroutine in scope, using the scope's context, and returns its Job.
 */
package app.support

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object Schedulers {
  @JvmStatic
  fun launch(block: suspend CoroutineScope.() -> Unit, scope: CoroutineScope): Job =
      scope.launch(block = block)
}
