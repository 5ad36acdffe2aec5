/*
 * Each collect gives DistinctCollector its own fresh ObjectRef, starting at NullSentinel, so
 * separate collectors of one upstream never share comparison state.
 */
package app.support

import kotlin.jvm.internal.Ref

/**
 * Filters out consecutive duplicate values from the upstream flow.
 */
class DistinctFlow<T>(
    private val keySelector: Function1<T, Any?>,
    private val areEquivalent: Function2<Any?, Any?, Boolean>,
    private val upstream: StateValue<T>
) : StateValue<T> {
  override suspend fun collect(collector: FlowCollector<T>) {
    val isFirst = Ref.ObjectRef<Any>()
    isFirst.element = NullSentinel
    this.upstream.collect(
        DistinctCollector(this, collector, isFirst, 0))
  }
}
