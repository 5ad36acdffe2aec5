package com.meta.spatial.isdk

import com.meta.spatial.runtime.Scene
import com.meta.spatial.runtime.SceneMesh
import com.meta.spatial.runtime.SceneObject

/**
 * Object pool that reuses SceneObjects instead of creating and destroying them on every use.
 */
@PublishedApi
internal class IsdkSceneObjectPool(
    private val scene: Scene,
    private val meshFactory: () -> SceneMesh,
    private val poolName: String,
) {
  private val objects = mutableListOf<SceneObject>()
  private var borrowedCount = 0

  fun getBorrowedCount(): Int {
    return borrowedCount
  }

  fun borrow(): SceneObject {
    // Grows only when every pooled object is already borrowed; new objects start visible with
    // frustum culling off.
    if (borrowedCount == objects.size) {
      val sceneObject =
          SceneObject(
                  scene,
                  meshFactory(),
                  "$poolName${borrowedCount++}",
                  null,
              )
              .apply { shouldFrustumCull(false) }
      objects.add(sceneObject)
      return sceneObject
    }

    // Reuse in list order; reset hid it, so it must be shown again.
    return objects[borrowedCount++].apply { setIsVisible(true) }
  }

  // Hides every borrowed object and makes them all available again
  fun reset() {
    for (it in 0 until borrowedCount) {
      objects[it].setIsVisible(false)
    }
    borrowedCount = 0
  }

  fun destroy() {
    // Destroys every pooled object, borrowed or not.
    objects.forEach { it.destroy() }
  }
}
