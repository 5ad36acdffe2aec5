// Robolectric shadows of the engine's scene natives that the input path needs: each scene object gets
// its own handle (SceneObject.nativeCreate), the viewer's pose is the tracked head's
// (Scene.nativeGetViewerPose), and Scene.nativeLineSegmentIntersect answers the nearest panel whose
// quad the segment crosses, a quad placed by its scene object's entity pose with its panel's size
// and pivot, as HitInfo carries it. A mesh file (the controllers' models) loads with no materials.
// Nothing else of the renderer.
package com.meta.spatial.runtime

import com.meta.spatial.core.HeadsetControllers
import com.meta.spatial.core.Pose
import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector3
import com.meta.spatial.toolkit.Transform
import com.meta.spatial.toolkit.getAbsoluteTransform
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

@Implements(Scene::class)
class ShadowScene {
  @RealObject lateinit var scene: Scene

  @Implementation fun nativeGetViewerPose(handle: Long): Pose = HeadsetControllers.head.copy()

  @Implementation
  fun nativeLineSegmentIntersect(
      nativeInstance: Long,
      dataModel: Long,
      p0x: Float,
      p0y: Float,
      p0z: Float,
      p1x: Float,
      p1y: Float,
      p1z: Float,
  ): HitInfo? {
    val from = Vector3(p0x, p0y, p0z)
    val to = Vector3(p1x, p1y, p1z)
    val objects = Scene::class.java.getDeclaredField("sceneObjects_").apply { isAccessible = true }.get(scene) as Map<*, *>
    return objects.values.filterIsInstance<PanelSceneObject>().mapNotNull { hit(it, from, to) }.minByOrNull { it.distance }
  }

  private fun hit(panel: PanelSceneObject, from: Vector3, to: Vector3): HitInfo? {
    val entity = panel.entity ?: return null
    if (!entity.hasComponent<Transform>()) return null
    val pose = entity.getAbsoluteTransform()
    val toLocal = pose.inverse()
    val a = toLocal * from
    val b = toLocal * to
    if (a.z == b.z) return null
    val t = a.z / (a.z - b.z)
    if (t < 0f || t > 1f) return null
    val config = panel.getPanelShapeConfig()
    val u = (a.x + (b.x - a.x) * t) / config.width + config.pivotOffsetWidth
    val v = 1f - config.pivotOffsetHeight - (a.y + (b.y - a.y) * t) / config.height
    if (u < 0f || u > 1f || v < 0f || v > 1f) return null
    return HitInfo(
        entity, panel.handle, 0, 0, (to - from).length() * t, from + (to - from) * t,
        pose.q * Vector3(0f, 0f, 1f), Vector2(u, v))
  }
}

@Implements(SceneObject::class)
class ShadowSceneObject {
  @Implementation
  fun nativeCreate(scene: Long, mesh: Long, entId: Long, name: String): Long = ++nextHandle

  /** Its mesh's materials: none, as a mesh loads with none (ShadowSceneMesh). */
  @Implementation fun nativePopulateMaterialsLazy(scene: Long, sceneObject: Long): LongArray = LongArray(0)

  companion object {
    private var nextHandle = 0L
  }
}

@Implements(SceneMesh::class)
class ShadowSceneMesh {
  /** A mesh file (a controller's model) loads with no materials: no renderer reads it. */
  @Implementation fun nativePopulateMaterials(mesh: Long): LongArray = LongArray(0)
}
