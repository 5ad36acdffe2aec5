package com.meta.spatial.toolkit

import com.meta.spatial.runtime.PanelConfigOptions

/**
 * Defines Panel theme Resources used in Panel creation.
 *
 * @constructor Create empty Panel style options
 */
open class PanelStyleOptions(open val themeResourceId: Int = R.style.PanelAppThemeTransparent) :
    PanelConfigOptionsModifier {
  /** Sets [options]'s themeResourceId property. */
  override fun applyTo(options: PanelConfigOptions) {
    // Overwrites any theme set earlier, so the modifier applied last decides the theme.
    options.themeResourceId = themeResourceId
  }
}
