package com.meta.spatial.toolkit

import com.meta.spatial.core.EntityContext as Callback0
import com.meta.spatial.core.DataModel
import com.meta.spatial.core.Entity
import com.meta.spatial.core.SystemBase
import com.meta.spatial.runtime.SceneObject

/**
 * System responsible for deleting entities and their associated scene objects.
 *
 * It iterates over the entities reported as deleted by the data model, deletes each entity and
 * destroys its scene object if one was already created.
 */
class DeleteEntitiesSystem : SystemBase() {
  /**
   * The scene object is read before the entity is deleted, since the lookup is made through the
   * entity.
   */
  internal fun deleteEntity(entity: Entity) {
    val sceneObjectOptional = systemManager.findSystem<SceneObjectSystem>().getSceneObject(entity)
    var sceneObject: SceneObject? = null
    if (sceneObjectOptional != null) {
      // getNow(null) gives null while creation is still pending, so no destroy is issued for an
      // object that does not yet exist.
      sceneObject = sceneObjectOptional.getNow(null)
    }
    systemManager.delete(entity)
    if (sceneObject != null) {
      scene.destroyObject(sceneObject)
    }
  }

  override fun execute() {
    // A null data model means no deletions are processed in this run.
    val data = Callback0.get() as DataModel?
    if (data != null) {
      for (entity in data.deleted().iterator()) {
        deleteEntity(entity)
      }
    }
  }
}
