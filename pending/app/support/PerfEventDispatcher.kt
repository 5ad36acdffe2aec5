/*
 * Keeps a list of performance listeners and, once a logger is set, rebuilds the immutable
 * PerfListenerState so new listeners join its listener array. state is volatile and replaced
 * whole, so a reader sees either the old object or the new one.
 */
package app.support

import com.facebook.quicklog.QuickPerformanceLogger
import java.util.Collections

class PerfEventDispatcher {
    @Volatile
    var state: PerfListenerState
    val listeners: MutableList<PerfEventListener> = Collections.synchronizedList(SharedHelpers.newArrayList())
    var logger: QuickPerformanceLogger? = null

    constructor() {
        state = PerfListenerState()
    }

    constructor(listeners: List<out PerfEventListener>) {
        this.state = PerfListenerState()
        this.listeners.addAll(listeners)
    }

    @Synchronized
    fun addListeners(vararg newListeners: PerfEventListener) {
        // Without a logger, new listeners go only into the list, skipping any already present by
        // equality. With a logger they are attached to it instead, and if the state has both a
        // clock and a session, a new state is built with the old array plus the new listeners. For
        // example, 2 existing and 3 new give length 5, with the new ones at positions 2 to 4.
        // Otherwise the state is written back unchanged.
        if (logger == null) {
            newListeners.forEach { listener ->
                if (listeners.none { it == listener }) {
                    listeners.add(listener)
                }
            }
        } else {
            for (listener in newListeners) {
                try {
                    listener.attachLogger(logger!!)
                } catch (e: Exception) {
                    // Swallow exceptions from misbehaving listeners
                }
            }

            var state = this.state
            val clock = state.clock
            if (clock != null) {
                val session = state.session
                if (session != null) {
                    val currentListenerSet = state.listenerSet
                    val newListenerSet: Array<PerfEventListener>
                    if (currentListenerSet == null) {
                        newListenerSet = arrayOf(*newListeners)
                    } else {
                        val currentSize = currentListenerSet.size
                        val newSize = newListeners.size
                        newListenerSet = CommonUtils.copyArrayOf(currentListenerSet, currentSize + newSize)
                        System.arraycopy(newListeners, 0, newListenerSet, currentSize, newSize)
                    }
                    state = PerfListenerState(
                        clock = clock,
                        config = state.config,
                        gatekeepers = state.gatekeepers,
                        session = session,
                        listeners = newListenerSet
                    )
                }
            }
            this.state = state
        }
    }
}
