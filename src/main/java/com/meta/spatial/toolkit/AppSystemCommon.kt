package com.meta.spatial.toolkit

import android.net.Uri
import com.meta.spatial.core.Entity
import com.meta.spatial.core.SystemManager
import com.meta.spatial.runtime.SceneMesh

/**
 * The controls for extending or interacting with a Spatial SDK application.
 * [AppSystemActivity] uses these methods and properties.
 */
interface AppSystemCommon {

  /**
   * Internal reference to the SystemManager. Useful for interacting with the
   * ECS from your Activity. No need to mess with this.
   */
  val systemManager: SystemManager

  /**
   * Register an objects like a GLXF or .stl analogous to loadGLXF, register a
   * custom mesh creation chain so the Zygote recognizes your custom URI type.
   *
   * @param prefix String: The name of the uri scheme prefix. If you use MyMesh://
   *   { .. } then put MyMesh here.
   * @param creator Function: A callback that gets triggered when the uri in some
   *   Mesh field of a loaded glxf file is found, or when zygote finds your mesh in
   *   some programmatic fashion.
   */
  fun registerMeshCreator(prefix: String, creator: (Entity) -> SceneMesh) {
    // Adapts the one-argument form by ignoring the Uri.
    registerMeshCreator(prefix) { e, _ -> creator(e) }
  }

  /**
   * Register an objects like a GLXF or .stl analogous to loadGLXF, register a
   * custom mesh creation chain so the Zygote recognizes your custom URI type.
   *
   * @param prefix String: The name of the uri scheme prefix. If you use MyMesh://
   *   { .. } then put MyMesh here.
   * @param creator Function: A callback that gets triggered when the uri in some
   *   Mesh field of a loaded glxf file is found, or when zygote finds your mesh in
   *   some programmatic fashion.
   */
  fun registerMeshCreator(prefix: String, creator: (Entity, Uri) -> SceneMesh) {
    // Requires MeshCreationSystem to be registered in the system manager before this is called.
    systemManager.findSystem(MeshCreationSystem::class.java)
        .meshCreators
        .registerMeshCreator(prefix, creator)
  }

  /**
   * Remove the mesh creator from the mesh creator chain. If it's found the
   * creator will no longer invoke when meshes from [baseUrl] are found in a glxf
   */
  fun unregisterMeshCreator(baseUrl: String) {
    // Key must match the prefix passed when the creator was registered.
    systemManager.findSystem(MeshCreationSystem::class.java)
        .meshCreators
        .unregisterMeshCreator(baseUrl)
  }
}
