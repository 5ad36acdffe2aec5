/*
 * Each run advances animations by handing off to the spatial interface. The system declares its
 * order against the scene tick-time system and also against TickTransformSystem, both through the
 * same dependency helper with the same flag.
 */
package com.meta.spatial.toolkit

import app.support.DependencyUtil
import com.meta.spatial.core.SpatialInterface
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.SystemDependencies

/** Note: [TickAnimationSystem] depends on [SceneUpdateTickTimeSystem]. */
class TickAnimationSystem(val spatial: SpatialInterface) : SystemBase() {
  override fun execute() {
    spatial.tickAnimation()
  }

  override fun getDependencies(): SystemDependencies =
      SystemDependencies(
          DependencyUtil.dependencySet(SceneUpdateTickTimeSystem::class, true),
          DependencyUtil.dependencySet(TickTransformSystem::class, true))
}
