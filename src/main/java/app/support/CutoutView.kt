/*
 * A FrameLayout whose setters convert clip margins with PixelUtils.toPixels, store them and
 * request a redraw. Each draw clears the inset rectangle first and then draws the children on top.
 */
package app.support

import X.PixelUtils
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.widget.FrameLayout

/**
 * Cuts its area out of the panel: the area, inset by the clip margins (dp), is cleared to
 * transparent so that what lies behind the panel shows through; its children draw over it.
 */
open class CutoutView(context: Context) : FrameLayout(context) {
  /**
   * Margins are held in pixels, after the set methods convert them.
   */
  var clipMarginTop = 0f
    private set
  var clipMarginLeft = 0f
    private set
  var clipMarginRight = 0f
    private set
  var clipMarginBottom = 0f
    private set

  /**
   * CLEAR makes every covered pixel fully transparent, whatever the paint's color.
   */
  private val clearPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

  fun setClipMarginTop(margin: Float) {
    clipMarginTop = PixelUtils.toPixels(margin)
    // invalidate schedules a redraw, so the new margin takes effect at the next dispatchDraw.
    invalidate()
  }

  fun setClipMarginLeft(margin: Float) {
    clipMarginLeft = PixelUtils.toPixels(margin)
    invalidate()
  }

  fun setClipMarginRight(margin: Float) {
    clipMarginRight = PixelUtils.toPixels(margin)
    invalidate()
  }

  fun setClipMarginBottom(margin: Float) {
    clipMarginBottom = PixelUtils.toPixels(margin)
    invalidate()
  }

  /** The cleared area, in the view's coordinates. */
  fun cutoutRect(): RectF =
      RectF(clipMarginLeft, clipMarginTop, width - clipMarginRight, height - clipMarginBottom)

  override fun dispatchDraw(canvas: Canvas) {
    val rect = cutoutRect()
    // Margins that meet or cross give no positive size, so nothing is cleared: left 60 and right
    // 60 on a 100 px view leave a width of -20.
    if (rect.width() > 0 && rect.height() > 0) {
      canvas.drawRect(rect, clearPaint)
    }
    // Children draw after the clear, so they stay visible over the hole.
    super.dispatchDraw(canvas)
  }
}
