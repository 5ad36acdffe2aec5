/*
 * Bundles five panel option groups and folds them into one fresh PanelConfigOptions.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.runtime.PanelConfigOptions

class UIPanelSettings(
  val shape: UIPanelShapeOptions = QuadShapeOptions(1.0f, 0.75f),
  val display: UIPanelDisplayOptions = ScreenFractionDisplayOptions(0.5f),
  val rendering: UIPanelRenderOptions = UIPanelRenderOptions(),
  val style: PanelStyleOptions = PanelStyleOptions(themeResourceId = 2131689633),
  val input: PanelInputOptions = PanelInputOptions(),
) : PanelSettings {
  override fun toPanelConfigOptions(): PanelConfigOptions {
    val res = PanelConfigOptions()
    // Groups write into the same object in this order, so later groups override fields that
    // earlier ones also set.
    rendering.applyTo(res)
    shape.applyTo(res)
    display.applyTo(res)
    style.applyTo(res)
    input.applyTo(res)
    return res
  }
}
