/*
 * Each run takes the entities that have Followable and whose Grabbable changed since the last
 * recorded data model version. On grab it saves the current Followable active flag and switches
 * the flag off. On release it passes the saved flag to resetFollowable. The map is the only state,
 * and it holds one entry per entity from grab to release.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.Entity
import com.meta.spatial.core.EntityContext
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.SystemDependencies
import com.meta.spatial.core.SystemDependencyConfig

/**
 * Disables Followable components while entities with Grabbable components are grabbed and
 * restores their previous active state once they are released.
 */
class GrabbableFollowableSystem : SystemBase() {
  /** Data model version of the previous run; Grabbable changes after it are handled. */
  var A00: ULong = 0UL
  private val activeStateByEntity: HashMap<Entity, Boolean> = HashMap()

  override fun execute() {
    val query = Query.where { changedSince(Grabbable.id, A00) and has(Followable.id) }
    // Stores the current version so that the next run's query compares against it and sees only
    // later Grabbable changes.
    A00 = EntityContext.getDataModel()!!.getLastUpdateVersion()
    query.eval().forEach { entity ->
      val grabbable = entity.getComponent<Grabbable>()
      val followable = entity.getComponent<Followable>()
      if (grabbable.grabbed) {
        // Remember the Followable state from before the grab so that release can restore it.
        activeStateByEntity.getOrPut(entity) { followable.active }
        followable.active = false
        entity.setComponent(followable)
      } else if (activeStateByEntity.containsKey(entity)) {
        // For example, if active was true at grab, release passes true and drops the entry;
        // entities that were never grabbed are left alone.
        resetFollowable(entity, activeStateByEntity.remove(entity)!!)
      }
    }
  }

  override fun getDependencies(): SystemDependencies =
      SystemDependencies(
          setOf(SystemDependencyConfig(GrabbableSystem::class, false)),
          setOf(SystemDependencyConfig(FollowableSystem::class, true)))
}
