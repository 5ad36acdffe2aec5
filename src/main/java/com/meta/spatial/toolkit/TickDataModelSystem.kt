/*
 * Each run hands off to the spatial interface to advance the data model.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.SpatialInterface
import com.meta.spatial.core.SystemBase

class TickDataModelSystem(val spatial: SpatialInterface) : SystemBase() {
  override fun execute() {
    spatial.tickDataModel()
  }
}
