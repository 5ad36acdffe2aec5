/*
 * Runs one networking tick on the supplied spatial interface each time the system executes.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.SpatialInterface
import com.meta.spatial.core.SystemBase

class NetworkingTickSystem(val spatial: SpatialInterface) : SystemBase() {

  override fun execute() {
    spatial.networkingTick()
  }

}
