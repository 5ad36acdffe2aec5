package com.meta.spatial.toolkit

import com.meta.spatial.runtime.PanelShapeLayerBlendType

/** The panel rendering mode used while instantiating Panels. */
sealed class PanelRenderMode {
  /** Panel is rendered as a mesh. */
  class Mesh : PanelRenderMode()

  /** Panel is rendered as a layer. */
  data class Layer(
      val layerBlendType: PanelShapeLayerBlendType = PanelShapeLayerBlendType.MASKED,
      val enableLayerFeatheredEdge: Boolean = false,
      val filters: Int? = null,
  ) : PanelRenderMode()
}
