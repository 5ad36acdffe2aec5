/*
 * Draws the children into an offscreen layer, then masks that layer with two gradient bands so the
 * content fades to transparent at the top and bottom. DST_IN keeps the children's pixels scaled by
 * the gradient's alpha. The masked layer is composited back when it is restored.
 */
package app.support

import X.PixelUtils
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.widget.FrameLayout

/**
 * Draws its children faded out towards its top and bottom edges: over the fade length at each
 * edge the content's alpha falls from full to zero.
 */
open class EdgeFadeView(context: Context) : FrameLayout(context) {
  /** The fade length at each edge, in pixels. */
  var fadeLength: Float = PixelUtils.toPixels(DEFAULT_FADE_DP)

  private val maskPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }

  override fun dispatchDraw(canvas: Canvas) {
    val w = width.toFloat()
    val h = height.toFloat()
    // Capped at half the height so the two bands never overlap: at a height of 30 and a fade of
    // 24, each band is 15 pixels tall. A zero height or a fade of zero or less draws the children
    // unmasked.
    val fade = minOf(fadeLength, h / 2f)
    if (fade <= 0f) {
      super.dispatchDraw(canvas)
      return
    }
    // The layer keeps the mask from erasing anything drawn behind this view.
    val layer = canvas.saveLayer(0f, 0f, w, h, null)
    super.dispatchDraw(canvas)
    maskPaint.shader = LinearGradient(0f, 0f, 0f, fade, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP)
    canvas.drawRect(0f, 0f, w, fade, maskPaint)
    maskPaint.shader = LinearGradient(0f, h - fade, 0f, h, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP)
    canvas.drawRect(0f, h - fade, w, h, maskPaint)
    canvas.restoreToCount(layer)
  }

  companion object {
    const val DEFAULT_FADE_DP = 24f
  }
}
