package app.support

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope

// Defines EmptyCoroutineScope, a singleton CoroutineScope whose context is always the empty coroutine context
object EmptyCoroutineScope : CoroutineScope {
  /**
   * Returns a fresh reference to the empty context on every read, so the scope has no job and no
   * dispatcher.
   */
  override val coroutineContext: CoroutineContext
    get() = EmptyCoroutineContext
}
