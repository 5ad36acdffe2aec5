/*
 * Wraps a cylinder compositor layer: the id returned by scene.createCylinderLayer is passed to
 * SceneLayer, which supplies destroy and the shared setters.
 */
package com.meta.spatial.runtime

class SceneCylinderLayer(
    scene: Scene,
    swapChain: SceneSwapchain,
    radius: Float,
    centralAngle: Float,
    aspectRatio: Float,
    pivotX: Float,
    pivotY: Float,
    stereoMode: StereoMode,
    sceneObject: SceneObject
) :
    SceneLayer(
        scene,
        scene.createCylinderLayer(
            swapChain,
            radius,
            centralAngle,
            aspectRatio,
            pivotX,
            pivotY,
            stereoMode,
            sceneObject)) {

  fun updateLayer(
      radius: Float,
      centralAngle: Float,
      aspectRatio: Float,
      pivotX: Float,
      pivotY: Float,
      stereoMode: Int
  ) {
    // Reshapes the same layer by id; stereo mode is a raw Int here, unlike the constructor's
    // StereoMode.
    scene_.updateCylinderLayer(
        id_, radius, centralAngle, aspectRatio, pivotX, pivotY, stereoMode)
  }
}
