/*
 * Watches entities whose IsdkGrabbable changed since the previous run. On a grab it stores the
 * Followable's active flag and switches following off; on a later non-grabbed change it restores
 * the stored flag through resetFollowable.
 */
package com.meta.spatial.isdk

import com.meta.spatial.core.Entity
import com.meta.spatial.core.EntityContext
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.SystemDependencies
import com.meta.spatial.core.SystemDependencyConfig
import com.meta.spatial.toolkit.Followable
import com.meta.spatial.toolkit.FollowableSystem
import com.meta.spatial.toolkit.resetFollowable

/**
 * Disables Followable components while entities with IsdkGrabbable components are grabbed and
 * restores their previous active state once they are released.
 */
class IsdkGrabbableFollowableSystem : SystemBase() {
  private var lastUpdateVersion: ULong = 0UL
  /**
   * Holds each entity's pre-grab active flag; an entry exists only between a grab and the next
   * non-grabbed change.
   */
  private val activeStateByEntity: HashMap<Entity, Boolean> = HashMap()

  override fun execute() {
    val query = Query.where { changedSince(IsdkGrabbable.id, lastUpdateVersion) }
    // The query keeps the previous version, and the stored version then advances, so the next run
    // sees only newer grab changes.
    lastUpdateVersion = EntityContext.getDataModel()!!.lastUpdateVersion
    query.eval().forEach { entity ->
      val grabbable: IsdkGrabbable = entity.getComponent<IsdkGrabbable>()
      val followable: Followable = entity.getComponent<Followable>()
      if (grabbable.grabState == IsdkGrabState.Grabbed) {
        // Only the first Grabbed change is stored, so a repeat doesn't overwrite the true flag
        // with the false set below.
        if (!activeStateByEntity.containsKey(entity)) activeStateByEntity.put(entity, followable.active)
        followable.active = false
        entity.setComponent(followable)
      } else if (activeStateByEntity.containsKey(entity)) {
        // Entities never recorded as grabbed are skipped. Removing the entry turns a second
        // release into a no-op.
        val restoredState = activeStateByEntity.remove(entity)
        entity.resetFollowable(restoredState!!)
      }
    }
  }

  override fun getDependencies(): SystemDependencies =
      SystemDependencies(
          mutableSetOf(SystemDependencyConfig(IsdkSystem::class, false)),
          mutableSetOf(SystemDependencyConfig(FollowableSystem::class, true)))
}
