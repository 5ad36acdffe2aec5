/*
 * Wraps a given context as a scope; release() cancels its Job, and kotlinx throws
 * IllegalStateException when the context holds no Job.
 */
package app.support

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/** A coroutine scope its owner ends with release(), cancelling what still runs in it. */
class ReleasableScope(override val coroutineContext: CoroutineContext) : CoroutineScope {
  fun release() = cancel()
}

fun createScope(context: CoroutineContext): ReleasableScope = ReleasableScope(context)
