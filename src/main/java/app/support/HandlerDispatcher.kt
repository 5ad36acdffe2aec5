/*
 * A coroutine dispatcher that posts blocks to a Handler's looper.
 */
package app.support

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Runs coroutines on a Handler's thread. With invokeImmediately, code already on that thread runs
 * without a post.
 */
class HandlerDispatcher(
    private val handler: Handler,
    private val invokeImmediately: Boolean,
) : CoroutineDispatcher() {
  /**
   * Example: with invokeImmediately true and the caller on the handler's looper, this returns
   * false and the block runs inline. On any other thread, or with invokeImmediately false, the
   * block is posted.
   */
  override fun isDispatchNeeded(context: CoroutineContext): Boolean =
      !invokeImmediately || Looper.myLooper() != handler.looper

  override fun dispatch(context: CoroutineContext, block: Runnable) {
    // post queues the block at the back of the looper's queue, behind work already posted.
    handler.post(block)
  }
}
