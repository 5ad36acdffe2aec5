/*
 * Each run hands off to the spatial interface to advance controller state.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.SpatialInterface
import com.meta.spatial.core.SystemBase

class TickControllerSystem(val spatial: SpatialInterface) : SystemBase() {
  override fun execute() {
    spatial.tickControllers()
  }
}
