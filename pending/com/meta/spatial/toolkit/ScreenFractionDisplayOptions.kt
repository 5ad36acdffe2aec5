/*
 * A display option that, when applied, writes its screen fraction into a panel's configuration
 * options.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.runtime.PanelConfigOptions

data class ScreenFractionDisplayOptions(val fraction: Float = 0.5f) :
    PanelConfigOptionsModifier, UIPanelDisplayOptions {

  override fun applyTo(options: PanelConfigOptions) {
    options.fractionOfScreen = fraction
  }
}
