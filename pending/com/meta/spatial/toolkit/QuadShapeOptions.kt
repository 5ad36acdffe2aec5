/*
 * Configures a panel as a glassless quad of the given width and height; the 1.0 by 0.75 defaults
 * give a 4:3 aspect.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.runtime.PanelConfigOptions
import com.meta.spatial.runtime.PanelShapeType

public data class QuadShapeOptions(
  public val width: Float = 1.0F,
  public val height: Float = 0.75F
) : PanelConfigOptionsModifier,
  MediaPanelShapeOptions,
  UIPanelShapeOptions {
  override fun applyTo(options: PanelConfigOptions) {
    options.includeGlass = false
    options.panelShapeType = PanelShapeType.QUAD
    options.width = width
    options.height = height
  }
}
