package app.support

/** Receives the values emitted by a flow. */
interface FlowCollector<T> {
  /**
   * Suspends, so the producer waits until each value has been handled.
   */
  suspend fun emit(value: T): Unit
}
