/*
 * Creates a quad layer through the scene from a swapchain, size, pivot, stereo mode and scene
 * object, and lets its size and pivot change later.
 */
package com.meta.spatial.runtime

class SceneQuadLayer(
    scene: Scene,
    swapChain: SceneSwapchain,
    dimW: Float,
    dimH: Float,
    pivotX: Float,
    pivotY: Float,
    stereoMode: StereoMode,
    sceneObject: SceneObject,
) : SceneLayer(scene, scene.createQuadLayer(swapChain, dimW, dimH, pivotX, pivotY, stereoMode, sceneObject)) {

  /**
   * Takes stereoMode as a raw Int rather than StereoMode, and targets the layer by the id_
   * inherited from SceneLayer.
   */
  fun updateLayer(dimW: Float, dimH: Float, pivotX: Float, pivotY: Float, stereoMode: Int) {
    scene_.updateQuadLayer(id_, dimW, dimH, pivotX, pivotY, stereoMode)
  }
}
