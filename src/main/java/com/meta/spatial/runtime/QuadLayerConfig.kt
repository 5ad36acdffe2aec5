package com.meta.spatial.runtime

/** Layer options of a panel drawn as a flat quad compositor layer. */
class QuadLayerConfig(
    alphaBlend: LayerAlphaBlend? = null,
    colorScaleBias: LayerColorScaleBias? = null,
    zIndex: Int = 0,
) : LayerConfig(alphaBlend, colorScaleBias, zIndex)
