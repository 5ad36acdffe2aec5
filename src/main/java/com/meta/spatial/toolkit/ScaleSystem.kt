/*
 * Each tick finds the entities whose Scale changed and, once each one's scene object is available,
 * applies the new scale to it.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.SystemDependencies
import com.meta.spatial.core.SystemDependencyConfig
import com.meta.spatial.runtime.SceneObject

public class ScaleSystem : SystemBase() {
  override fun execute() {
    Query.where { changed(Scale.id) }
        .eval()
        .forEach { entity: Entity ->
          systemManager.findSystem<SceneObjectSystem>().getSceneObject(entity)?.thenAccept { sceneObject: SceneObject ->
            sceneObject.setScale(entity.getComponent<Scale>().scale)
          }
        }
  }

  override fun getDependencies(): SystemDependencies {
    // Declares MeshCreationSystem as this system's only dependency config.
    return SystemDependencies(setOf(SystemDependencyConfig(MeshCreationSystem::class, true)), null)
  }
}
