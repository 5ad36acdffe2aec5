/*
 * Collects components and later calls recycle on each in one batch, then empties the list.
 */
package com.meta.spatial.core

class ComponentRecyler {
  private val recycled = mutableListOf<ComponentBase>()

  fun recycle(component: ComponentBase) {
    recycled.add(component)
  }

  fun recycleAll() {
    for (comp in recycled) {
      comp.recycle()
    }
    recycled.clear()
  }
}
