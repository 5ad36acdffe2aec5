/*
 * Wraps an equirectangular compositor layer whose shape is set by a radius, a horizontal angle and
 * upper and lower vertical angles. Construction asks the scene for a layer id and passes it to
 * SceneLayer; updateLayer reshapes that same layer by id.
 */
package com.meta.spatial.runtime

class SceneEquirectLayer(
    scene: Scene,
    swapChain: SceneSwapchain,
    radius: Float,
    centralHorizontalAngle: Float,
    upperVerticalAngle: Float,
    lowerVerticalAngle: Float,
    pivotX: Float,
    pivotY: Float,
    stereoMode: StereoMode,
    sceneObject: SceneObject
) :
    SceneLayer(
        scene,
        scene.createEquirectLayer(
            swapChain,
            radius,
            centralHorizontalAngle,
            upperVerticalAngle,
            lowerVerticalAngle,
            pivotX,
            pivotY,
            stereoMode,
            sceneObject)) {

  fun updateLayer(
      radius: Float,
      centralHorizontalAngle: Float,
      upperVerticalAngle: Float,
      lowerVerticalAngle: Float,
      pivotX: Float,
      pivotY: Float,
      stereoMode: Int
  ) {
    // Stereo mode is a raw Int here, not StereoMode.
    scene_.updateEquirectLayer(
        id_,
        radius,
        centralHorizontalAngle,
        upperVerticalAngle,
        lowerVerticalAngle,
        pivotX,
        pivotY,
        stereoMode)
  }
}
