/*
 * Replaces Surface's canvas locking for surfaces whose size RenderSurfaces knows: each one gets a
 * single ARGB bitmap canvas of that size, reused on every lock. Surfaces with no known size keep
 * the base shadow's behavior for both lock and post.
 */
package com.meta.media

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Surface
import com.meta.spatial.runtime.RenderSurfaces
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowSurface

/**
 * Robolectric's surfaces lock a canvas of no size; the renderer's surfaces (swapchains, panel
 * image readers) lock one of their own size here, as on a device.
 */
@Implements(Surface::class)
open class RenderTargetSurfaceShadow : ShadowSurface() {
  /**
   * Robolectric injects the shadowed Surface here, so its size can be looked up.
   */
  @RealObject lateinit var surface: Surface
  private var canvas: Canvas? = null

  @Implementation
  public override fun lockHardwareCanvas(): Canvas {
    // A null size from RenderSurfaces means this is not a render target, so Robolectric's default
    // canvas is used.
    val size = RenderSurfaces.sizeOf(surface) ?: return super.lockHardwareCanvas()
    // The canvas is created on the first lock and then reused, so what was drawn stays in the same
    // bitmap from frame to frame.
    return canvas ?: Canvas(Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)).also { canvas = it }
  }

  @Implementation
  public override fun unlockCanvasAndPost(canvas: Canvas) {
    // Only canvases that came from the base shadow are handed back to it; this shadow's own canvas
    // stays held.
    if (canvas !== this.canvas) super.unlockCanvasAndPost(canvas)
  }
}
