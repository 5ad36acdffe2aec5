/*
 * Base for lazy iterators. A subclass implements computeNext, which must either set nextValue and
 * state 1 when an item is ready, or set state 2 when the items are used up. hasNext and next call
 * computeNext on demand. State 0 means no item is computed yet, and state 3 marks a computation in
 * progress.
 */
package app.support

abstract class ComputingIterator<T>() : kotlin.collections.Iterator<T> {
    var state: Int

    var nextValue: T? = null

    init {
        this.state = 0
    }

    constructor(marker: Int) : this()

    abstract fun computeNext()

    override fun hasNext(): Boolean {
        return when (this.state) {
            0 -> {
                // State 3 is set before computeNext runs. If computeNext throws, the iterator
                // stays in state 3, and later hasNext calls reach the failure branch.
                this.state = 3
                computeNext()
                isReady(this.state)
            }
            1 -> true
            2 -> false
            else -> throw illegalArgument("hasNext called when the iterator is in the FAILED state.")
        }
    }

    override fun next(): T {
        when (this.state) {
            1 -> Unit
            2 -> throw noSuchElement()
            else -> {
                this.state = 3
                computeNext()
                if (this.state != 1) {
                    throw noSuchElement()
                }
            }
        }
        // Resetting to 0 makes the next hasNext or next call compute a fresh item instead of
        // returning this one again.
        this.state = 0
        return this.nextValue as T
    }
}
