/*
 * Translates a chosen render mode into the layer fields of PanelConfigOptions, defaulting to a
 * masked layer without feathered edges or filters.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.runtime.LayerConfig
import com.meta.spatial.runtime.PanelConfigOptions
import com.meta.spatial.runtime.PanelShapeLayerBlendType

data class UIPanelRenderOptions(
    val renderMode: PanelRenderMode = PanelRenderMode.Layer(PanelShapeLayerBlendType.MASKED, false, null),
) : PanelConfigOptionsModifier {
    override fun applyTo(options: PanelConfigOptions) {
        // Mesh mode clears layerConfig and leaves blend type and feathering untouched.
        when (renderMode) {
            is PanelRenderMode.Mesh ->
                options.layerConfig = null
            is PanelRenderMode.Layer -> {
                // Null filters become 0.
                options.layerConfig = LayerConfig(null, null, 0, false, renderMode.filters ?: 0)
                options.layerBlendType = renderMode.layerBlendType
                options.enableLayerFeatheredEdge = renderMode.enableLayerFeatheredEdge
            }
        }
    }
}
