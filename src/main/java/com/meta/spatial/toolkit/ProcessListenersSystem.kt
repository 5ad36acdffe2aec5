/*
 * Runs the shared data model's listener processing once per system execution.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.SpatialInterface
import com.meta.spatial.core.SystemBase

class ProcessListenersSystem(val spatial: SpatialInterface) : SystemBase() {
  override fun execute() {
    spatial.dataModel.processListeners()
  }
}
