package com.meta.spatial.runtime

/**
 * Configuration for rendering a layer as a cylindrical segment.
 *
 * @param radius The radius of the cylinder.
 * @param alphaBlend Optional alpha blending settings.
 * @param colorScaleBias Optional color scale and bias settings.
 * @param zIndex Optional z-index for layered rendering.
 */
class CylinderLayerConfig(
    var radius: Float,
    alphaBlend: LayerAlphaBlend? = null,
    colorScaleBias: LayerColorScaleBias? = null,
    zIndex: Int = 0,
) : LayerConfig(alphaBlend, colorScaleBias, zIndex) {

  /**
   * Calculates the aspect ratio of the panel shape, its width divided by its height.
   *
   * @return The aspect ratio.
   */
  fun getAspectRatio(config: PanelShapeConfig): Float = config.width / config.height

  /**
   * Calculates the angle of the circular segment that makes the cylinder, capped at π.
   *
   * @return The central angle in radians.
   */
  fun getCentralAngle(config: PanelShapeConfig): Float {
    // Arc length over radius gives the angle: width 2 at radius 1 gives 2 rad, while width 4 gives
    // 4 and is clamped to π, as is radius 0.
    return minOf(config.width / radius, Math.PI.toFloat())
  }
}
