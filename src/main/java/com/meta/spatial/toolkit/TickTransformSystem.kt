/*
 * Each run advances transforms through the spatial interface and passes applyScale. That flag
 * starts false and may be changed between runs.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.SpatialInterface
import com.meta.spatial.core.SystemBase

class TickTransformSystem(val spatial: SpatialInterface) : SystemBase() {
  var applyScale: Boolean = false
  override fun execute() {
    spatial.tickTransformSystem(applyScale)
  }
}
