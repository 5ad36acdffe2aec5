package com.facebook.exoplayer.monitor

import app.support.Renderer
import app.support.RendererType

/**
 * Implement this to observe renderer type changes reported for a Renderer.
 */
interface Dav1dDecoderEventListener {
  /**
   * Called when the renderer type for the [Renderer] changes.
   *
   * @param renderer The Renderer being monitored.
   * @param newRendererType The [RendererType] of the [Renderer].
   */
  fun onRendererTypeChanged(renderer: Renderer, newRendererType: RendererType)
}
