package com.meta.spatial.toolkit

import com.meta.spatial.core.SystemBase

internal class ResolveInputSystem : SystemBase() {
  override fun execute() {
    // Resolves the scene's pending input on every execute call.
    scene.resolveInput()
  }
}
