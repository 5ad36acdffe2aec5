/*
 * On each execute pass, finds the entities whose Visible component changed and copies the flag to
 * their scene object once it resolves asynchronously. It depends on MeshCreationSystem.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.SystemDependencies
import com.meta.spatial.core.SystemDependencyConfig

public class VisibleSystem : SystemBase() {
  override fun execute() {
    for (entity in Query.where { changed(Visible.id) }.eval()) {
      // Entities with no scene object are skipped. The flag is read inside the callback, so it
      // holds the value at the time the future completes.
      systemManager.findSystem<SceneObjectSystem>().getSceneObject(entity)?.thenAccept { obj ->
        obj.setIsVisible(entity.getComponent<Visible>().isVisible)
      }
    }
  }

  override fun getDependencies(): SystemDependencies =
    SystemDependencies(
        setOf(SystemDependencyConfig(MeshCreationSystem::class, true)),
        null
    )
}
