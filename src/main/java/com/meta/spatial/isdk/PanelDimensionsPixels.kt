/*
 * Panel size in whole pixels, width then height.
 */
package com.meta.spatial.isdk

internal data class PanelDimensionsPixels(val width: Int, val height: Int)
