/*
 * Base for compositor layers known to the scene by an integer id; every setter forwards that id
 * plus unpacked vector components or enum values to the scene. destroy removes the layer from the
 * scene at most once, guarded by the destroyed flag, and finalize schedules the same destroy
 * through MainThreadCleanup.
 */
package com.meta.spatial.runtime

import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector3
import com.meta.spatial.core.Vector4

abstract class SceneLayer(val scene_: Scene, val id_: Int) {
  private var destroyed: Boolean = false

  fun destroy() {
    // Later calls, including one scheduled from finalize after an explicit destroy, find the flag
    // set and do nothing.
    if (!destroyed) {
      destroyed = true
      scene_.removeLayer(id_)
    }
  }

  protected fun finalize() {
    MainThreadCleanup.scheduleCleanup(this) { layer: SceneLayer -> layer.destroy() }
  }

  fun setAlphaBlend(layerAlphaBlend: LayerAlphaBlend) {
    // Each blend factor enum is sent as its numeric factor value.
    scene_.setLayerAlphaBlend(
        id_,
        layerAlphaBlend.sourceFactorColor.factor,
        layerAlphaBlend.destinationFactorColor.factor,
        layerAlphaBlend.sourceFactorAlpha.factor,
        layerAlphaBlend.destinationFactorAlpha.factor)
  }

  // Set UV region clipping rectangles for each eye; the right eye defaults to the left eye's
  // values.
  fun setClip(minUV: Vector2, maxUV: Vector2, minRightUV: Vector2 = minUV, maxRightUV: Vector2 = maxUV) {
    scene_.setLayerClip(
        id_,
        minUV.x,
        minUV.y,
        maxUV.x,
        maxUV.y,
        minRightUV.x, minRightUV.y,
        maxRightUV.x, maxRightUV.y)
  }

  // Color scale / bias of the layer texture:
  // color * scale + bias.
  fun setColorScaleBias(scale: Vector4, bias: Vector4) {
    scene_.setLayerColorScaleBias(id_,
        scale.x, scale.y,
        scale.z, scale.w,
        bias.x, bias.y,
        bias.z, bias.w)
  }

  fun setFilters(filters: Int) {
    scene_.setLayerFilters(id_, filters)
  }

  fun setScale(scale: Vector3) {
    scene_.setLayerScale(id_, scale.x, scale.y, scale.z)
  }

  fun setSecure(secure: Boolean) {
    scene_.setLayerSecure(id_, secure)
  }

  fun setZIndex(zIndex: Int) {
    scene_.setLayerZIndex(id_, zIndex)
  }
}
