package com.meta.spatial.toolkit

import com.meta.spatial.runtime.PanelConfigOptions

/** This changes how to handle input events on the panel. For details about each option below,
 * see the [PanelConfigOptions] documentation. */
open class PanelInputOptions(
  // Bit flags of the buttons that produce clicks
  open val clickButtons: Int = (
      (1 shl 0) or
          (1 shl 2) or
          (1 shl 4) or
          (1 shl 5))
) : PanelConfigOptionsModifier {
  /**
   * The default clickButtons sets bits 0, 2, 4 and 5 (1+4+16+32 = 53). This replaces any earlier
   * value in options.
   */
  override fun applyTo(options: PanelConfigOptions) {
    options.clickButtons = clickButtons
  }
}
