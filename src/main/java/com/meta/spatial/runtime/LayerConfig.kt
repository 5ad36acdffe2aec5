package com.meta.spatial.runtime

/**
 * Base configuration class for layer rendering options.
 *
 * @param alphaBlend Optional alpha blending settings.
 * @param colorScaleBias Optional color scale and bias settings.
 * @param zIndex Optional z-index for layered rendering.
 */
open class LayerConfig(
    var alphaBlend: LayerAlphaBlend? = null,
    var colorScaleBias: LayerColorScaleBias? = null,
    var zIndex: Int = 0,
    var secure: Boolean = false,
    var filters: Int = 0,
)
