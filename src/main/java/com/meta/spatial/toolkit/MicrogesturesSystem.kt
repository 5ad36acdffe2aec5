/*
 * Each time it executes, finds local entities whose Microgestures component changed and passes
 * every changed gesture bit, with its on/off state, to all registered callbacks. addListener
 * returns a handle whose id removeListener later uses to unregister that callback.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import java.util.concurrent.atomic.AtomicLong

class MicrogesturesSystem : SystemBase() {
  private val listenerIdCounter = AtomicLong()
  private val listeners = mutableMapOf<Long, (Int, Boolean) -> Unit>()

  fun addListener(c: (Int, Boolean) -> Unit): MicrogestureListenerHandle {
    // Ids start at 1 and only increase, so an old handle cannot remove a newer listener.
    val id = listenerIdCounter.incrementAndGet()
    listeners[id] = c
    return MicrogestureListenerHandle(id)
  }

  override fun execute() {
    val query = Query.where { changed(Microgestures.id) }.filter { isLocal() }
    for (entity in query.eval()) {
      val microgestures = entity.getComponent<Microgestures>()

      val changedMicrogestures = microgestures.changedMicrogestures
      val microgestureState = microgestures.microgestureState

      // Only these ten bits are checked; e.g. changed=6, state=4 calls each listener with (2,
      // false), then (4, true).
      val microgestureBits = listOf(1, 2, 4, 8, 16, 32, 64, 128, 256, 512)

      // Report every changed microgesture bit with its current on/off state
      for (bit in microgestureBits) {
        if ((changedMicrogestures and bit) != 0) {
          val isActive = (microgestureState and bit) != 0
          listeners.values.forEach { listener -> listener(bit, isActive) }
        }
      }
    }
  }

  fun removeListener(handle: MicrogestureListenerHandle): Boolean {
    // False when the handle was already removed or never registered here.
    return listeners.remove(handle.id) != null
  }
}
