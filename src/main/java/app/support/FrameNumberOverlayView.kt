/*
 * Each onDraw raises the counter and paints a translucent box at the top-left, sized to the text
 * plus padding. It then draws the number inside the box and posts another invalidate for the next
 * animation frame. Each frame therefore schedules the next.
 */
package app.support

import X.PixelUtils
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
 * Draws the number of the frame it is drawn in, counting from 1, and asks for the next frame at
 * once, so the number goes up with every frame the panel renders.
 */
open class FrameNumberOverlayView(context: Context) : View(context) {
  /**
   * Only onDraw changes the count, and it starts at 0, so the first frame drawn shows 1.
   */
  var frameNumber: Long = 0
    private set

  private val textPaint =
      Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = PixelUtils.toPixels(14f)
      }
  /**
   * An alpha of 160 out of 255 is black at about 63 percent opacity.
   */
  private val backgroundPaint = Paint().apply { color = Color.argb(160, 0, 0, 0) }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    frameNumber++
    val text = frameNumber.toString()
    val pad = PixelUtils.toPixels(4f)
    // The box width is the text width plus padding on both sides; its height is the text size plus
    // padding on both sides.
    canvas.drawRect(0f, 0f, textPaint.measureText(text) + 2 * pad, textPaint.textSize + 2 * pad, backgroundPaint)
    // ascent() is negative, so pad - ascent places the baseline one ascent below the top padding.
    canvas.drawText(text, pad, pad - textPaint.ascent(), textPaint)
    postInvalidateOnAnimation()
  }
}
