/*
 * Acts as a system that resets the spatial data model on every execute call.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.SpatialInterface
import com.meta.spatial.core.SystemBase

public class ResetDataModelSystem(public val spatial: SpatialInterface) : SystemBase() {
  override fun execute(): Unit = spatial.dataModelReset()
}
