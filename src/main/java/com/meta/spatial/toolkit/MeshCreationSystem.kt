/*
 * Each run resolves the URI of every changed Mesh and passes both the raw and the resolved form to
 * the MeshManager, which also handles deletion and teardown.
 */
package com.meta.spatial.toolkit

import android.net.Uri
import com.meta.spatial.core.EntityContext
import com.meta.spatial.core.Entity
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase

/**
 * Gives each entity whose [Mesh] changed the scene object of its mesh URI, through the
 * [MeshManager] (built-in shapes, registered mesh creators, glTF files). A URI without a scheme
 * names a file below the activity's base href.
 */
class MeshCreationSystem internal constructor(internal val meshManager: MeshManager) : SystemBase() {
  /** Where mesh creators for URI schemes are registered. */
  internal val meshCreators: MeshManager
    get() = meshManager

  override fun execute() {
    for (entity in Query.where { changed(Mesh.id) }.eval()) {
      val mesh = entity.getComponent<Mesh>()
      val uri = mesh.mesh
      PerfLogger.startTiming("Generating Mesh: $uri")
      val base = EntityContext.getBaseHref()
      // For example, a scheme-less "models/a.glb" with a non-empty base becomes the base plus that
      // path; a URI with a scheme, or any URI when the base is empty, is used as given.
      val fullUri =
          if (uri.scheme != null || base == Uri.EMPTY) uri else Uri.withAppendedPath(base, uri.toString())
      meshManager.setMeshForEntity(entity, uri, fullUri, mesh.defaultShaderOverride, mesh.defaultSceneOverride)
    }
  }

  override fun delete(entity: Entity) {
    meshManager.deleteMeshForEntity(entity)
  }

  override fun destroy() {
    meshManager.destroy()
  }
}
