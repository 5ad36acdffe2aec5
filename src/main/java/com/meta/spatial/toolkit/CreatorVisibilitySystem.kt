/*
 * On each execute pass, every entity carrying CreatorVisibility is queried, its scene object is
 * looked up through SceneObjectSystem, and it is hidden through DeferredCallback when its state
 * and locality match. An entity whose lookup returns null is skipped for that pass. This system
 * only ever sets visibility to false.
 */
package com.meta.spatial.toolkit

import app.support.DeferredCallback
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.SystemDependencies
import com.meta.spatial.core.SystemDependencyConfig

class CreatorVisibilitySystem : SystemBase() {
  override fun execute() {
    for (entity in Query.where { has(CreatorVisibility.id) }.eval()) {
      val sceneObjectSystem = systemManager.findSystem<SceneObjectSystem>()
      val creatorVisibility = entity.getComponent<CreatorVisibility>()
      when (creatorVisibility.state) {
        // Entities of other creators are hidden
        CreatorVisibilityState.CREATOR_ONLY_VISIBLE -> {
          if (entity.isLocal()) continue
          // The elvis continue moves on to the next entity instead of ending the loop when no
          // scene object exists yet.
          val sceneObject = sceneObjectSystem.getSceneObject(entity) ?: continue
          DeferredCallback.doOnSceneObject(sceneObject) { it.setIsVisible(false) }
        }
        // Only the creator's own entities are hidden
        CreatorVisibilityState.CREATOR_ONLY_INVISIBLE -> {
          if (!entity.isLocal()) continue
          val sceneObject = sceneObjectSystem.getSceneObject(entity) ?: continue
          DeferredCallback.doOnSceneObject(sceneObject) { it.setIsVisible(false) }
        }
      }
    }
  }

  /**
   * Lists VisibleSystem and MeshCreationSystem as the systems this one depends on.
   */
  override fun getDependencies(): SystemDependencies =
      SystemDependencies(
          setOf(
              SystemDependencyConfig(VisibleSystem::class, true),
              SystemDependencyConfig(
                  MeshCreationSystem::class,
                  true,
              ),
          ),
          null,
      )
}
