/*
 * Cascades deletion of GLXF entities: each deleted entity goes to the GLXF manager, and every
 * child it reports is deleted through DeleteEntitiesSystem unless already handled since the last
 * execute.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.Entity
import com.meta.spatial.core.SystemBase

internal class GLXFEntityDeletionSystem(val glXFManager: GLXFManager) : SystemBase() {
  private val deletedEntities = mutableSetOf<Entity>()

  override fun execute() {
    // Resets the handled set on each execute, so it only spans one run.
    deletedEntities.clear()
  }

  override fun delete(entity: Entity) {
    // A repeated delete for the same entity within one run does nothing.
    if (deletedEntities.contains(entity)) {
      return
    }

    deletedEntities.add(entity)
    glXFManager.deleteGLXFEntityAndGetDeletedChildren(entity).forEach { deletedChild ->
      if (!deletedEntities.contains(deletedChild)) {
        systemManager.findSystem<DeleteEntitiesSystem>().deleteEntity(deletedChild)
      }
    }
  }
}
