/*
 * Configures a panel as a cylinder by writing the shape type and this class's radius, width and
 * height into PanelConfigOptions; the defaults are 5.0, 1.0 and 0.75.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.runtime.PanelConfigOptions
import com.meta.spatial.runtime.PanelShapeType

data class CylinderShapeOptions(
    val radius: Float = 5.0f,
    val width: Float = 1.0f,
    val height: Float = 0.75f
) : PanelConfigOptionsModifier, MediaPanelShapeOptions, UIPanelShapeOptions {
  override fun applyTo(options: PanelConfigOptions) {
    options.useDefaults = false
    options.setPanelShapeType(PanelShapeType.CYLINDER)
    options.radius = radius
    options.width = width
    options.height = height
  }
}
