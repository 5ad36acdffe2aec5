/*
 * Each tick hands control to the spatial interface to run its queued main-thread work items.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.SpatialInterface
import com.meta.spatial.core.SystemBase

internal class RunMainThreadWorkItemsSystem(val spatial: SpatialInterface) : SystemBase() {
  override fun execute() {
    return spatial.runMainThreadWorkItems()
  }
}
