/*
 * Exposes shared granite and gravel Material instances, each built only on first access through
 * lazy initialization.
 */
package com.meta.spatial.toolkit

import app.support.GravelMaterial
import app.support.RoughBaseColorMaterial

abstract class MineralMaterials {
    companion object {
        val GRANITE: Material by lazy { RoughBaseColorMaterial(WellKnownColor.LightSlateGray.rgb) }
        val GRAVEL: Material by lazy { GravelMaterial(5f, WellKnownColor.LightGray.rgb) }
    }
}
