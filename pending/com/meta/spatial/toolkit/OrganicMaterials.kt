/*
 * Provides grass and wood Material instances, each constructed lazily the first time it is read.
 */
package com.meta.spatial.toolkit

import app.support.GrassMaterial
import app.support.WoodMaterial

abstract class OrganicMaterials {
    companion object {
        val GRASS: Material by lazy { GrassMaterial() }
        val WOOD: Material by lazy { WoodMaterial() }
    }
}
