/*
 * Carries the render settings for a media panel and writes them into a PanelConfigOptions, always
 * forcing a scene texture. The render mode decides the layer setup: Layer mode sets the blend type
 * and feathered edge and builds a LayerConfig, while Mesh mode leaves the layer config null.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.runtime.LayerConfig
import com.meta.spatial.runtime.PanelConfigOptions
import com.meta.spatial.runtime.PanelShapeLayerBlendType
import com.meta.spatial.runtime.SamplerConfig
import com.meta.spatial.runtime.StereoMode

public data class ReadableMediaPanelRenderOptions(
  public val mips: Int = 1,
  public val stereoMode: StereoMode = StereoMode.None,
  public val samplerConfig: SamplerConfig =
    PanelConfigOptions.Companion.DEFAULT_PANEL_SAMPLER,
  public val renderMode: PanelRenderMode =
    PanelRenderMode.Layer(
      layerBlendType = PanelShapeLayerBlendType.MASKED,
      enableLayerFeatheredEdge = false,
      filters = null,
    ),
  public val zIndex: Int = 0,
) : PanelConfigOptionsModifier {
  override fun applyTo(options: PanelConfigOptions) {
    options.mips = mips
    options.forceSceneTexture = true
    options.stereoMode = stereoMode
    options.samplerConfig = samplerConfig
    val layerConfig: LayerConfig? =
      when (renderMode) {
        is PanelRenderMode.Layer -> {
          options.layerBlendType = renderMode.layerBlendType
          options.enableLayerFeatheredEdge = renderMode.enableLayerFeatheredEdge
          // With null filters the layer gets 0. zIndex is read only here, so it has no effect in
          // Mesh mode.
          LayerConfig(
            zIndex = zIndex,
            filters = renderMode.filters?.toInt() ?: 0,
          )
        }

        is PanelRenderMode.Mesh -> {
          null
        }
      }
    options.layerConfig = layerConfig
  }
}
