package com.meta.spatial.runtime

/**
 * Represents the render configuration parameters for a rendered object.
 *
 * @property suggestRenderSizeScale The suggested render size scale for the rendered object.
 *   Defaults to 1.0f.
 * @constructor Creates a [RenderConfiguration] instance with the specified [suggestRenderSizeScale].
 */
public data class RenderConfiguration(
    public val suggestRenderSizeScale: Float = 1f,
)
