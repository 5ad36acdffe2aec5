/*
 * Keeps a thread-safe map from each entity to a future of its scene object. Producers either store
 * a future with addSceneObject or take one from replaceOrReuseSceneObjectFuture and complete it
 * later. Consumers call getSceneObject, which can lazily create a pending future for entities that
 * carry a component type registered through registerComponentType. Entries are dropped by
 * removeSceneObject or when the entity is deleted, and execute does no per-frame work.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.Entity
import com.meta.spatial.core.SystemBase
import com.meta.spatial.runtime.SceneObject
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/** The [SceneObjectSystem] is used to track the [Entity] to [SceneObject] mapping. */
public class SceneObjectSystem : SystemBase() {
  private val sceneObjectFutures = ConcurrentHashMap<Entity, CompletableFuture<SceneObject>>()
  private val registeredComponentIds = ConcurrentHashMap.newKeySet<Int>()

  public fun registerComponentType(componentId: Int) {
    registeredComponentIds.add(componentId)
  }

  public fun addSceneObject(entity: Entity, sceneObjectFuture: CompletableFuture<SceneObject>) {
    sceneObjectFutures[entity] = sceneObjectFuture
  }

  public fun replaceOrReuseSceneObjectFuture(entity: Entity): CompletableFuture<SceneObject> {
    val current = sceneObjectFutures[entity]
    // A pending future is handed back so existing waiters keep it; a completed one is replaced
    // with a fresh, uncompleted future.
    if (current != null && !current.isDone()) {
      return current
    }
    val future = CompletableFuture<SceneObject>()
    sceneObjectFutures[entity] = future
    return future
  }

  public fun removeSceneObject(entity: Entity) {
    sceneObjectFutures.remove(entity)
  }

  public override fun execute() {}

  override fun delete(e: Entity) {
    removeSceneObject(e)
  }

  public fun getSceneObject(entity: Entity): CompletableFuture<SceneObject>? {
    var future = sceneObjectFutures[entity]
    if (future == null) {
      for (componentId in registeredComponentIds) {
        if (entity.dataModel.hasKey(entity.id, componentId)) {
          val newFuture = CompletableFuture<SceneObject>()
          // putIfAbsent keeps a single future per entity when callers race, and the loser returns
          // the winner's future; if the entity has no registered component, the method returns
          // null.
          val oldFuture = sceneObjectFutures.putIfAbsent(entity, newFuture)
          if (oldFuture != null) {
            return oldFuture
          }
          future = newFuture
          break
        }
      }
    }
    return future
  }
}
