/*
 * Forwards each system tick to the spatial interface's sceneUpdateTickTime call and keeps no state
 * of its own.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.SpatialInterface
import com.meta.spatial.core.SystemBase

/** Calls [SpatialInterface.sceneUpdateTickTime] on every execution. */
public class SceneUpdateTickTimeSystem(public val spatial: SpatialInterface) : SystemBase() {
  public override fun execute() {
    spatial.sceneUpdateTickTime()
  }
}
