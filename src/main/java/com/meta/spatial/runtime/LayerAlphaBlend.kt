/*
 * Four blend factors: source and destination, each for color and alpha separately.
 */
package com.meta.spatial.runtime

data class LayerAlphaBlend(
    val sourceFactorColor: BlendFactor,
    val destinationFactorColor: BlendFactor,
    val sourceFactorAlpha: BlendFactor,
    val destinationFactorAlpha: BlendFactor,
)
