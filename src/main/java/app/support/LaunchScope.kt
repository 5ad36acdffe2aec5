/*
 * Adds a SupervisorJob to the given context, replacing any job already in it, so one launched
 * coroutine's failure does not cancel the others; each launch returns a handle that cancels only
 * that coroutine.
 */
package app.support

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** A coroutine scope whose launch returns a [JobHandle] for cancelling the work. */
class LaunchScope(context: CoroutineContext) : CoroutineScope {
  override val coroutineContext: CoroutineContext = context + SupervisorJob()

  fun launch(block: suspend CoroutineScope.() -> Unit): JobHandle =
      JobHandle(CoroutineScope(coroutineContext).launch(block = block))
}
