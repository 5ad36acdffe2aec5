package com.meta.spatial.toolkit

import com.meta.spatial.core.SystemBase

internal class ResolveInputSystem : SystemBase() {
  override fun execute() {
    // Resolves input through spatialOf() on every execute call.
    spatialOf().resolveInput()
  }
}
