/*
 * Caches one component object per entity ID so later reads can reuse it. borrow hands out the
 * cached object flagged true only when it was recycled, is clean and is cachable; every other path
 * returns an object flagged false, creating and caching one for unknown IDs. recycle marks an
 * object as available again, and clearEnt or clear drop entries.
 */
package com.meta.spatial.core

class ComponentPool<T : ComponentBase>(private val factory: () -> T, name: String) {
  private val componentsByEntity = HashMap<Long, T>()

  fun hasComponent(entID: Long): Boolean {
    return componentsByEntity.containsKey(entID)
  }

  fun clearEnt(entID: Long) {
    componentsByEntity.remove(entID)
  }

  fun recycle(obj: ComponentBase, entID: Long) {
    // Entity 0 marks objects from createWithoutEnt; they are never flagged recycled and never
    // stored.
    if (entID != 0L) {
      obj.recycled = true
    }
  }

  fun borrow(entID: Long): Pair<T, Boolean> {
    val containsKey = componentsByEntity.containsKey(entID)
    if (containsKey) {
      val component = componentsByEntity[entID]
      if (component != null) {
        // A cached object still in use is not shared: a fresh, uncached object with entity 0 is
        // returned instead.
        if (!component.recycled) {
          return createWithoutEnt()
        }
        if (!component.dirty) {
          if (component.cachable) {
            CP_Stats_ComponentBorrows++
            component.recycled = false
            return Pair(component, true)
          }
        } else {
          CP_Stats_ComponentBorrowFailedDirty++
        }
        if (!component.cachable) {
          CP_Stats_ComponentBorrowFailedNotCachable++
        }
        component.recycled = false
        return Pair(component, false)
      }
    }

    CP_Stats_ComponentCreates++
    val component = factory()
    component.setPool(this, entID)
    component.recycled = false
    componentsByEntity[entID] = component
    return Pair(component, false)
  }

  fun createWithoutEnt(): Pair<T, Boolean> {
    val component = factory()
    component.setPool(this, 0)
    return Pair(component, false)
  }

  fun clear() {
    componentsByEntity.clear()
  }
}
