/*
 * Maps entities to scene meshes and to the scene objects built from them. A mesh URI is resolved
 * in one of three ways: a registered creator function for the "mesh" scheme, a shared load for
 * "gfx", or a file load for any other scheme. Load futures are cached in meshFutures by a string
 * key, so entities asking for the same key share one load. When a mesh is ready,
 * attachMeshToEntity builds a SceneObject, wires its input to data-model events and completes the
 * per-entity future taken from sceneObjectSystem. Redirects recorded by addReloadedMeshes reroute
 * later loads and bypass the cache, and destroy frees everything this manager holds.
 */
package com.meta.spatial.toolkit

import android.net.Uri
import com.meta.spatial.core.EntityContext as ModelContext
import app.support.abortPendingTasks
import com.meta.spatial.core.Entity
import com.meta.spatial.core.Vector2
import com.meta.spatial.runtime.ButtonClickEventArgs
import com.meta.spatial.runtime.ButtonDownEventArgs
import com.meta.spatial.runtime.ButtonHoverEventArgs
import com.meta.spatial.runtime.ButtonHoverMoveEventArgs
import com.meta.spatial.runtime.ButtonReleaseEventArgs
import com.meta.spatial.runtime.HitInfo
import com.meta.spatial.runtime.InputListener
import com.meta.spatial.runtime.NetworkedAssetLoader
import com.meta.spatial.runtime.Scene
import com.meta.spatial.runtime.SceneMesh
import com.meta.spatial.runtime.SceneObject
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class MeshManager(
    val scene: Scene,
    val meshCreators: HashMap<String, (Entity) -> SceneMesh>,
    val sceneObjectSystem: SceneObjectSystem,
) {
  /**
   * Per-entity scene object future. It is replaced on every set call, and
   * retrieveAssociatedMeshFilesForEntity reads it.
   */
  private val sceneObjectFutures = ConcurrentHashMap<Entity, CompletableFuture<SceneObject>>()
  /**
   * Keyed by "<uri>|<shader override>|<scene override>" (or the gfx form), so one load serves
   * every entity that uses the same key.
   */
  private val meshFutures = ConcurrentHashMap<String, CompletableFuture<SceneMesh>>()
  /**
   * Holds only meshes from creator functions or setMeshForEntityDirectly. File-loaded meshes live
   * in meshFutures instead.
   */
  private val meshes = ConcurrentHashMap<Entity, SceneMesh>()
  private val uriRedirects = ConcurrentHashMap<Uri, Uri>()
  /**
   * Keys are base URLs with the query and fragment stripped. Lookups in setMeshForEntity strip the
   * same way.
   */
  private val registeredMeshCreators =
      ConcurrentHashMap<String, (Entity, Uri) -> SceneMesh>()
  /**
   * SupervisorJob keeps one failing child from cancelling its siblings. destroy cancels the whole
   * scope.
   */
  private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
  /**
   * Runs at most one task at a time, so file parsing in loadFileBody and scene object creation
   * never run concurrently.
   */
  private val gfxDispatcher: CoroutineDispatcher = Dispatchers.Default.limitedParallelism(1)

  private companion object {
    // The key has the form "<uri>|<shader override>|<scene override>".
    private fun loadFile(
        manager: MeshManager,
        uri: Uri,
        key: String,
        entity: Entity,
        future: CompletableFuture<SceneMesh>,
    ) {
      manager.scope.launch(Dispatchers.IO) {
        val localFilename = uri.path ?: return@launch
        val defaultSceneOverride = key.substringAfterLast('|').toInt()
        val defaultShaderOverride = key.substringBeforeLast('|').substringAfterLast('|')
        manager.scope.launch(manager.gfxDispatcher) {
          loadFileBody(
              localFilename,
              defaultShaderOverride,
              defaultSceneOverride,
              manager,
              uri,
              entity,
              future,
          )
        }
      }
    }

    private fun preloadFile(
        manager: MeshManager,
        localFilename: String?,
        defaultShaderOverride: String,
        future: CompletableFuture<SceneMesh>,
        defaultSceneOverride: Int,
    ) {
      if (localFilename == null) {
        TODO("handle malformed URL")
      }
      // Parses on Dispatchers.Default rather than on gfxDispatcher, then completes the future from
      // that coroutine.
      manager.scope.launch(Dispatchers.Default) {
        val mesh =
            SceneMesh.loadLocalFile(localFilename, defaultShaderOverride, defaultSceneOverride)
        future.complete(mesh)
      }
    }

    // Parses on the calling thread, which is the gfx dispatcher, then completes the future from an
    // IO coroutine. Callbacks that run on completion relaunch onto gfxDispatcher before attaching.
    private fun loadFileBody(
        localFilename: String,
        defaultShaderOverride: String,
        defaultSceneOverride: Int,
        manager: MeshManager,
        uri: Uri,
        entity: Entity,
        future: CompletableFuture<SceneMesh>,
    ) {
      val mesh = SceneMesh.loadLocalFile(localFilename, defaultShaderOverride, defaultSceneOverride)
      manager.scope.launch(Dispatchers.IO) {
        future.complete(mesh)
      }
    }

    // Returns without completing the future when there is no data model. The name falls back to
    // "unknown", and visibility is set only when a Visible component exists.
    private fun attachMeshToEntity(
        manager: MeshManager,
        entity: Entity,
        mesh: SceneMesh,
        future: CompletableFuture<SceneObject>,
    ) {
      val model = ModelContext.getDataModel() ?: return
      val currentRef = checkNotNull(ModelContext.getComponentManager())
      val namedComp = currentRef.tryGetComponent<Named>(entity)
      val visible = checkNotNull(ModelContext.getComponentManager()).tryGetComponent<Visible>(entity)
      val sceneObject = SceneObject(manager.scene, mesh, namedComp?.name ?: "unknown", entity)
      if (visible != null) {
        sceneObject.setIsVisible(visible.isVisible)
      }
      sceneObject.addInputListener(object : InputListener {
        override fun onClick(
            obj: SceneObject,
            hitInfo: HitInfo,
            source: Entity,
        ) {
          model.sendEvent(entity, "buttonclick", ButtonClickEventArgs(hitInfo, model))
        }

        override fun onClickDown(
            obj: SceneObject,
            hitInfo: HitInfo,
            source: Entity,
        ) {
        }

        override fun onInput(
            obj: SceneObject,
            hitInfo: HitInfo,
            source: Entity,
            buttonDown: Int,
            buttons: Int,
            timeInNs: Long,
        ): Boolean {
          // pressBits holds buttons that changed and are now held. Each pass isolates the lowest
          // set bit and sends one buttondown event for it. For example, 0b0110 yields mask 0b0010
          // and then 0b0100.
          var pressBits = buttonDown and buttons
          while (pressBits != 0) {
            val mask = pressBits and (pressBits - 1).inv()
            model.sendEvent(entity, "buttondown",
                ButtonDownEventArgs.fromHitInfo(hitInfo, model, mask))
            pressBits = pressBits xor mask
          }
          // Buttons that changed and are no longer held each produce one buttonrelease event,
          // isolated bit by bit as above.
          var releaseBits = buttonDown and buttons.inv()
          while (releaseBits != 0) {
            val mask = releaseBits and (releaseBits - 1).inv()
            model.sendEvent(entity, "buttonrelease",
                ButtonReleaseEventArgs.fromHitInfo(hitInfo, model, mask))
            releaseBits = releaseBits xor mask
          }
          // Sent on every input call, even when no button changed. Returning false reports the
          // input as not consumed.
          model.sendEvent(entity, "hover_move", ButtonHoverMoveEventArgs(hitInfo, model))
          return false
        }

        override fun stopInput(obj: SceneObject, source: Entity, timeInNs: Long) {}

        override fun onHoverStart(obj: SceneObject, source: Entity) {
          model.sendEvent(entity, "hover", ButtonHoverEventArgs(true, model))
        }

        override fun onHoverStop(obj: SceneObject, source: Entity) {
          model.sendEvent(entity, "hover", ButtonHoverEventArgs(false, model))
        }

        override fun onPointerEvent(
            obj: SceneObject,
            hitInfo: HitInfo,
            action: Int,
            source: Entity,
            hitUv: Vector2,
            triangleIndex: Int,
        ) {
        }
      })
      // Timing is ended only for entities that carry a Mesh component.
      future.complete(sceneObject)
      checkNotNull(ModelContext.getComponentManager()).tryGetComponent<Mesh>(entity)?.let { meshComp ->
        PerfLogger.endTiming("Generating Mesh: ${meshComp.mesh}")
      }
    }
  }

  /**
   * The future is cancelled without interrupting. Only creator or direct meshes are destroyed
   * here, and file-loaded meshes stay cached in meshFutures for reuse.
   */
  fun deleteMeshForEntity(entity: Entity) {
    sceneObjectSystem.removeSceneObject(entity)
    sceneObjectFutures.remove(entity)?.let { future ->
      future.abortPendingTasks()
      future.cancel(false)
    }
    // The entry is removed from meshes before it is destroyed.
    meshes.remove(entity)?.destroy()
  }

  fun addReloadedMeshes(toReloadUris: Set<Uri>, basePath: File) {
    toReloadUris.forEach { uri ->
      val currentFile = File(uri.path)
      val oldUri =
          if (currentFile.startsWith(basePath)) {
            Uri.parse(currentFile.relativeTo(basePath).path)
          } else {
            uri
          }
      val newUri = Uri.parse("file://" + basePath.resolve(currentFile).path)
      uriRedirects[oldUri] = newUri
    }
  }

  /**
   * The registered map is cleared by the stripped URL, but meshCreators is cleared by the raw
   * baseUrl.
   */
  fun unregisterMeshCreator(baseUrl: String) {
    val uri =
        try {
          Uri.parse(baseUrl).buildUpon().clearQuery().fragment(null).build().toString()
        } catch (e: Exception) {
          baseUrl
        }
    registeredMeshCreators.remove(uri)
    meshCreators.remove(baseUrl)
  }

  /**
   * Returns early for "mesh" and "gfx". Otherwise it starts the same keyed load that
   * setMeshForEntity would later find in meshFutures.
   */
  fun preloadMesh(
      meshSimpleUri: Uri,
      meshFullPathUri: Uri,
      defaultShaderOverride: String,
      defaultSceneOverride: Int,
      useCache: Boolean = true,
  ) {
    val future = CompletableFuture<SceneMesh>()
    if (meshFullPathUri.scheme in setOf("mesh", "gfx")) {
      return // Nothing to load for mesh and gfx
    }
    // Tries the exact URI first, then its path without the leading "/". That second form matches
    // the relative keys written by addReloadedMeshes.
    val localFilename =
        uriRedirects[meshSimpleUri]
            ?: uriRedirects[Uri.parse(meshSimpleUri.path?.removePrefix("/") ?: "")]
            ?: meshFullPathUri
    val key = "${localFilename}|$defaultShaderOverride|${defaultSceneOverride}"
    // A redirected URI or useCache = false drops any cached entry, so computeIfAbsent below starts
    // a fresh load.
    if (!useCache || localFilename != meshFullPathUri) {
      meshFutures.remove(key)
    }
    meshFutures.computeIfAbsent(key) {
      preloadFile(
          this,
          localFilename.path,
          defaultShaderOverride,
          future,
          defaultSceneOverride,
      )
      future
    }
  }

  fun setMeshForEntity(
      entity: Entity,
      meshSimpleUri: Uri,
      meshFullPathUri: Uri,
      defaultShaderOverride: String,
      defaultSceneOverride: Int,
      useCache: Boolean = true,
  ) {
    // The new future is registered and the old one's pending tasks are aborted before any load
    // starts. A previous creator mesh is destroyed before the new one is made.
    val future = sceneObjectSystem.replaceOrReuseSceneObjectFuture(entity)
    sceneObjectFutures[entity]?.let { existingFuture ->
      existingFuture.abortPendingTasks()
    }
    sceneObjectFutures[entity] = future

    meshes.remove(entity)?.destroy()
    when (meshFullPathUri.scheme) {
      "mesh" -> {
        val key = meshFullPathUri.buildUpon().clearQuery().fragment(null).build().toString()
        val meshCreator: (Entity, Uri) -> SceneMesh =
            registeredMeshCreators[key]
                ?: meshCreators[meshFullPathUri.toString()]?.let { creator ->
                  { creatorEntity: Entity, _: Uri -> creator(creatorEntity) }
                }
                ?: meshCreators[key]?.let { creator ->
                  { creatorEntity: Entity, _: Uri -> creator(creatorEntity) }
                }
                ?: throw Exception("No mesh creator found for $meshFullPathUri. " +
                        "Please call registerMeshCreator before.")
        // Creator meshes are built and attached synchronously on the calling thread.
        val meshObj = meshCreator.invoke(entity, meshFullPathUri)

        attachMeshToEntity(this, entity, meshObj, future)
        meshes[entity] = meshObj
      }
      "gfx" -> {
        // With no path, the call returns and the entity's future stays incomplete. The load uses
        // an empty shader override and scene 0.
        val path = meshSimpleUri.path ?: return
        val key = "${meshSimpleUri}|1.0f|"
        meshFutures.computeIfAbsent(key) {
          val meshFuture = CompletableFuture<SceneMesh>()
          preloadFile(this, path, "", meshFuture, 0)
          meshFuture
        }.thenAccept { mesh ->
          scope.launch(gfxDispatcher) {
            attachMeshToEntity(this@MeshManager, entity, mesh, future)
          }
        }
      }
      else -> {
        // Resolves the same way as preloadMesh, so a preload and a later set share a key.
        val localFilename =
            uriRedirects[meshSimpleUri]
                ?: uriRedirects[Uri.parse(meshSimpleUri.path?.removePrefix("/") ?: "")]
                ?: meshFullPathUri
        val key = "${localFilename}|$defaultShaderOverride|${defaultSceneOverride}"
        if (!useCache || localFilename != meshFullPathUri) {
          meshFutures.remove(key)
        }
        // The attach step is queued on gfxDispatcher once the shared mesh future completes,
        // whether it completed earlier or completes later.
        meshFutures.computeIfAbsent(key) {
          val meshFuture = CompletableFuture<SceneMesh>()
          loadFile(this, localFilename, key, entity, meshFuture)
          meshFuture
        }.thenAccept { mesh ->
          scope.launch(gfxDispatcher) {
            attachMeshToEntity(this@MeshManager, entity, mesh, future)
          }
        }
      }
    }
  }

  fun setMeshForEntityDirectly(entity: Entity, meshObj: SceneMesh) {
    val future = sceneObjectSystem.replaceOrReuseSceneObjectFuture(entity)
    sceneObjectFutures[entity]?.let { existingFuture ->
      existingFuture.abortPendingTasks()
    }
    sceneObjectFutures[entity] = future

    // The old mesh is destroyed, but its entry is kept until the assignment below overwrites it.
    meshes[entity]?.destroy()
    attachMeshToEntity(this, entity, meshObj, future)
    meshes[entity] = meshObj
  }

  fun registerMeshCreator(baseUrl: String, creator: (Entity, Uri) -> SceneMesh) {
    val uri =
        try {
          // If parsing throws, the raw baseUrl becomes the key.
          Uri.parse(baseUrl).buildUpon().clearQuery().fragment(null).build().toString()
        } catch (e: Exception) {
          baseUrl
        }
    registeredMeshCreators[uri] = creator
  }

  fun retrieveAssociatedMeshFilesForEntity(entity: Entity): Array<Uri>? {
    // Returns null until the scene object future has completed, because getNow does not wait.
    return sceneObjectFutures[entity]?.getNow(null)?.mesh?.associatedFiles
  }

  fun destroy() {
    // Cancels the coroutines launched on this manager's scope. Below, only values already
    // completed are destroyed, and incomplete futures are cancelled.
    scope.cancel()
    sceneObjectFutures.forEach { (entity, sceneObjectFuture) ->
      sceneObjectSystem.removeSceneObject(entity)
      sceneObjectFuture?.let {
        it.getNow(null)?.destroy()
        it.cancel(false)
      }
    }
    sceneObjectFutures.clear()
    meshFutures.forEach { (_, meshFuture) ->
      meshFuture?.let {
        it.getNow(null)?.destroy()
        it.cancel(false)
      }
    }
    meshFutures.clear()
    meshes.forEach { (_, mesh) -> mesh.destroy() }
    meshes.clear()
    // Tears down NetworkedAssetLoader through a call on the class itself, not on an instance held
    // by this manager.
    NetworkedAssetLoader.destroy()
  }
}
