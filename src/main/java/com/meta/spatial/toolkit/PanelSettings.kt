package com.meta.spatial.toolkit

import com.meta.spatial.runtime.PanelConfigOptions

/** Represents default Panel Configurations for all panels or sets of panels. */
interface PanelSettings {
  /**
   * Implementations build a fresh options object for panels sharing these defaults.
   */
  fun toPanelConfigOptions(): PanelConfigOptions
}
