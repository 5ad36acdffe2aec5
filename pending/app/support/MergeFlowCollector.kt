package app.support

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Collector for a single upstream flow in a merge operation.
 */
class MergeFlowCollector(
    private val nonClosed: AtomicInteger,
    continuation: Continuation<*>?,
    private val resultChannel: SendChannel<ChannelResult<Any?>>,
    private val flows: Array<StateValue<Any?>>,
    private val index: Int
) :
    SuspendLambdaBase(continuation, 2), Function2<Any?, Any?, Any?> {

  /**
   * Each run gets its own instance that shares the counter, channel and flows with the others.
   */
  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
    return MergeFlowCollector(
        this.nonClosed, completion, this.resultChannel, this.flows, this.index,
    )
  }

  /**
   * Collects values from the upstream flow at the specified index into the result channel. The
   * last collector to finish closes the channel to signal termination to the merge operator.
   */
  suspend fun invokeSuspend() {
    try {
      val value: StateValue<Any?> = this.flows[this.index]
      val channelCollector = ChannelCollector(this.resultChannel, this.index)
      value.collect(channelCollector)
    } finally {
      // Last remaining collector closes the merged channel
      if (this.nonClosed.decrementAndGet() == 0) {
        // Closed with a null cause. The finally also runs on failure and cancellation, so the
        // count still reaches zero.
        this.resultChannel.close(null)
      }
    }
  }

  // o1 is the completion continuation of the call
  @Suppress("UNCHECKED_CAST")
  override fun invoke(o: Any?, o1: Any?): Any? {
    // A fresh collector per call keeps separate runs from sharing one instance's state.
    val collector = create(o, o1 as Continuation<*>) as MergeFlowCollector
    // Runs on the caller's thread without dispatch. It returns COROUTINE_SUSPENDED if collection
    // suspends, and the result otherwise.
    return collector::invokeSuspend.startCoroutineUninterceptedOrReturn(o1 as Continuation<Unit>)
  }
}
