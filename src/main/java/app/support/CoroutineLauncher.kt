/*
 * Starts coroutines from Java by launching a suspend block, either in a fresh scope over a context
 * or in a given scope; the block receives the launching scope.
 */
package app.support

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object CoroutineLauncher {
  @JvmStatic
  fun launch(block: suspend (CoroutineScope) -> Unit, context: CoroutineContext): Job =
      CoroutineScope(context).launch { block(this) }

  @JvmStatic
  fun launch(block: suspend (CoroutineScope) -> Unit, scope: CoroutineScope): Job = scope.launch { block(this) }

  /**
   * Suspends the caller until the block finishes in the given context, then returns the block's
   * result.
   */
  suspend fun <T> withContext(context: CoroutineContext, block: suspend (CoroutineScope) -> T): T =
      kotlinx.coroutines.withContext(context) { block(this) }

  /** Launches block in context (the call form of the video view). */
  operator fun invoke(context: CoroutineContext, block: suspend (CoroutineScope) -> Unit): Job = launch(block, context)
}
