package com.meta.spatial.toolkit

import com.meta.spatial.runtime.PanelConfigOptions

/**
 * Sets pixel height and width when instantiating Panels.
 *
 * @property width Pixel width.
 * @property height Pixel height.
 * @constructor Named PixelDisplayOptions property constructor.
 */
public data class PixelDisplayOptions(val width: Int, val height: Int) :
    PanelConfigOptionsModifier, MediaPanelDisplayOptions {
  /** Sets width and height of [options]'s PanelConfigOptions */
  override fun applyTo(options: PanelConfigOptions) {
    // Both dimensions are always written together, replacing any size set by an earlier modifier,
    // e.g. 1920 by 1080 pixels.
    options.width = width
    options.height = height
  }
}
