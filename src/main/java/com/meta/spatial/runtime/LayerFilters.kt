/*
 * Integer layer filter flags; the two quality presets are sums of the single-bit flags.
 */
package com.meta.spatial.runtime

object LayerFilters {
  /**
   * 49 = 32 + 16 + 1 and 18 = 16 + 2.
   */
  val DEFAULT_QUALITY = 49
  val HIGHEST_QUALITY = 18
  val QUALITY_SUPER_SAMPLING = 2
  val QUALITY_SHARPENING = 16

  val AUTO_FILTER = 32
  val NORMAL_SUPER_SAMPLING = 1
  val NORMAL_SHARPENING = 8
}
