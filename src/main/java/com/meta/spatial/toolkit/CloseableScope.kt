/*
 * Wraps a coroutine context as a Closeable scope so that it can be used with use; close cancels
 * the children of the context's Job but leaves the Job itself running.
 */
package com.meta.spatial.toolkit

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren

internal class CloseableScope(override val coroutineContext: CoroutineContext) : Closeable, CoroutineScope {
    override fun close() {
        coroutineContext.cancelChildren()
    }
}
