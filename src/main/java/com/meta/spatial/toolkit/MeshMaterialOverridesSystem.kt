/*
 * Each run reads every changed MeshMaterialOverrides and recolors the materials once
 * SceneObjectSystem has the entity's scene object.
 */
package com.meta.spatial.toolkit

import android.graphics.Color
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.SystemDependencies
import com.meta.spatial.core.SystemDependencyConfig

/**
 * Applies [MeshMaterialOverrides] to the entity's scene object: slot i sets the albedo color
 * colors[i] on the mesh material materials[i].
 */
class MeshMaterialOverridesSystem : SystemBase() {
  override fun execute() {
    for (entity in Query.where { changed(MeshMaterialOverrides.id) }.eval()) {
      val overrides = entity.getComponent<MeshMaterialOverrides>()
      // The slots are copied out now, before the asynchronous callback, so the callback uses the
      // values from this change.
      val slots = (0 until overrides.size).map { overrides.materials.get(it) to overrides.colors.get(it) }
      systemManager.findSystem<SceneObjectSystem>().getSceneObject(entity)?.thenAccept { sceneObject ->
        val mesh = sceneObject.mesh ?: return@thenAccept
        for ((material, color) in slots) {
          mesh.getMaterial(material)?.setAlbedoColor(Color.valueOf(color))
        }
      }
    }
  }

  override fun getDependencies(): SystemDependencies =
      SystemDependencies(setOf(SystemDependencyConfig(MeshCreationSystem::class, true)), null)
}
