package com.meta.spatial.runtime

/**
 * Configuration for rendering a layer as a portion of a sphere (via equirectangular projection).
 * Supports full spheres or spherical gores.
 *
 * @param radius The radius of the equirectangular sphere.
 * @param centralHorizontalAngle The central horizontal angle of the displayed gore, in radians.
 *   Defaults to 2π (full sphere).
 * @param upperVerticalAngle The upper vertical angle of the displayed gore, in radians. Defaults to
 *   π/2 (top of sphere).
 * @param lowerVerticalAngle The lower vertical angle of the displayed gore, in radians. Defaults to
 *   -π/2 (bottom of sphere).
 * @param alphaBlend Optional alpha blending settings.
 * @param colorScaleBias Optional color scale and bias settings.
 * @param zIndex Optional z-index for layered rendering.
 */
class EquirectLayerConfig(
    var radius: Float,
    var centralHorizontalAngle: Float = 2f * Math.PI.toFloat(),
    var upperVerticalAngle: Float = (Math.PI / 2).toFloat(),
    var lowerVerticalAngle: Float = (-(Math.PI / 2)).toFloat(),
    alphaBlend: LayerAlphaBlend? = null,
    colorScaleBias: LayerColorScaleBias? = null,
    zIndex: Int = 0,
) : LayerConfig(alphaBlend, colorScaleBias, zIndex)
