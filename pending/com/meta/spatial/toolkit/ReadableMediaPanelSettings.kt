/*
 * Bundles the shape, display, rendering, style and input options and builds a single
 * PanelConfigOptions from them.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.runtime.PanelConfigOptions
import com.lorletix.horizonmediaplayer.R

public class ReadableMediaPanelSettings(
  public val shape: MediaPanelShapeOptions = QuadShapeOptions(),
  public val display: MediaPanelDisplayOptions,
  public val rendering: ReadableMediaPanelRenderOptions = ReadableMediaPanelRenderOptions(),
  public val style: PanelStyleOptions = PanelStyleOptions(R.style.SpatialSDKStyle),
  public val input: PanelInputOptions = PanelInputOptions(53),
) : PanelSettings {
  override fun toPanelConfigOptions(): PanelConfigOptions {
    val options = PanelConfigOptions()
    // The modifiers run in this order on the same options object, so a later one overwrites any
    // field that an earlier one also set.
    rendering.applyTo(options)
    shape.applyTo(options)
    display.applyTo(options)
    style.applyTo(options)
    input.applyTo(options)
    return options
  }
}
