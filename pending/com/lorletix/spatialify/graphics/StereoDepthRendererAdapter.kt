/*
 * Exposes fields of the renderer state's current frame data as read-only properties that re-read
 * the frame data on every access instead of caching a value.
 */
package com.lorletix.spatialify.graphics

import app.support.RendererState

class StereoDepthRendererAdapter(private val rendererState: RendererState) {
  val depthData
    get() = rendererState.frameData.depthData

  val disparity
    get() = rendererState.frameData.disparity

  val perspectiveScale
    get() = rendererState.frameData.perspectiveScale

  /**
   * Falls back to 0 when the frame has no source texture.
   */
  val sourceTextureId
    get() = rendererState.frameData.sourceTexture?.textureId ?: 0

  val textureAspectRatio
    get() = rendererState.frameData.textureAspectRatio

  val viewOffsetX
    get() = rendererState.frameData.viewOffsetX

  val viewOffsetY
    get() = rendererState.frameData.viewOffsetY
}
