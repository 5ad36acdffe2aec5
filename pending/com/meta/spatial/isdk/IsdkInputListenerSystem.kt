package com.meta.spatial.isdk

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import com.meta.spatial.runtime.InputListener
import com.meta.spatial.toolkit.Grabbable
import com.meta.spatial.toolkit.PanelDimensions
import com.meta.spatial.toolkit.SceneObjectSystem

class IsdkInputListenerSystem : SystemBase() {
  private val entityToListenerToken = mutableMapOf<Entity, Long>()
  private var inputListener: InputListener? = null

  override fun execute() {
    val listener = inputListener

    // Until setInputListener is called, execute does nothing.
    if (listener == null) {
      // There is no listener to apply.  Do nothing.
      return
    }

    // If there is a panel that has a drag child, instantiate an input listener for that child.
    Query.where {
          // Only entities that have Grabbable, PanelDimensions and Draggable all together qualify.
          has(Grabbable.id).and(has(PanelDimensions.id)).and(has(Draggable.id))
        }
        .eval()
        .forEach { entity ->
          // Have to chain across to the scene object
          systemManager.findSystem<SceneObjectSystem>().getSceneObject(entity)?.thenRunOnMain { _ ->
            listener.let { listener ->
              entityToListenerToken.getOrPut(entity) {
                listener.addGrabbableChild(entity, entity, GrabBehavior.FollowWithOffset, true)
              }
            }
          }
        }
  }

  // Sets the input targets.
  fun setInputListener(inputListener: InputListener) {
    // Stored so that later execute calls register newly matching entities with this listener.
    this.inputListener = inputListener

    // If there is a panel that has a drag child, instantiate an input listener for that child.
    Query.where {
          // Entities with no scene object yet are skipped by the safe call. Registration waits for
          // the scene object and runs on the main thread. Each entity's token is overwritten by
          // its latest registration.
          has(Grabbable.id).and(has(PanelDimensions.id)).and(has(Draggable.id))
        }
        .eval()
        .forEach { entity ->
          systemManager.findSystem<SceneObjectSystem>().getSceneObject(entity)?.thenRunOnMain { _ ->
            inputListener.let { listener ->
              entityToListenerToken[entity] =
                  listener.addGrabbableChild(entity, entity, GrabBehavior.FollowWithOffset, true)
            }
          }
        }
  }
}
