/*
 * Draws a loading view over an image. The image is drawn mono, then dimmed with translucent black,
 * and a ring with a moving segment is drawn around the canvas center.
 */
package com.meta.spatial.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.SizeF

/**
 * Renders an image dimmed, with a ring on top of it that shows the loading progress in percent.
 */
internal class SpatializeLoadingImageMedia(
    media: Bitmap,
    background: Bitmap,
) : ImageMedia(media, background) {

  /**
   * The full ring drawn as the background track, 30 px wide.
   */
  private val trackPaint =
      Paint().apply {
        style = Paint.Style.STROKE
        isAntiAlias = true
        color = trackColor
        strokeWidth = 30.0f
        xfermode = PorterDuffXfermode(PorterDuff.Mode.OVERLAY)
      }
  /**
   * Draws the 60-degree segment whose position shows progress.
   */
  private val progressPaint =
      Paint().apply {
        style = Paint.Style.STROKE
        isAntiAlias = true
        color = progressColor
        strokeWidth = 30.0f
        xfermode = PorterDuffXfermode(PorterDuff.Mode.OVERLAY)
      }
  /**
   * Treated as a percentage and set from outside. Only values from 0 to 100 map onto a single turn
   * of the ring.
   */
  var loadingProgress: Float = 0.0f

  override fun draw(context: Context, canvas: Canvas, scale: SizeF?, fadeEdge: Boolean) {
    // The canvas is cleared first so that nothing from a previous frame shows through the
    // transparent areas.
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
    val imageScale: SizeF = scale ?: getImageScale(canvas)

    val centerX = (canvas.width / 2).toFloat()
    val centerY = (canvas.height / 2).toFloat()
    // ring of radius 100 around the canvas center
    val rect = RectF()
    rect.set(centerX - 100.0f, centerY - 100.0f, centerX + 100.0f, centerY + 100.0f)

    drawMono(context, canvas, imageScale, fadeEdge)
    val dimPaint = Paint()
    dimPaint.color = dimColor
    canvas.drawRect(0.0f, 0.0f, canvas.width.toFloat(), canvas.height.toFloat(), dimPaint)
    // Progress moves the start of a fixed 60-degree segment rather than lengthening it. For
    // example, 25 gives 90 degrees, which draws the arc from 90 to 150 degrees, clockwise from
    // three o'clock.
    val angleInDegrees = 360.0f * (loadingProgress / 100.0f)
    canvas.drawArc(rect, 0.0f, 360f, false, trackPaint)
    canvas.drawArc(rect, angleInDegrees, 60.0f, false, progressPaint)
  }

  companion object {
    public val dimColor: Int = Color.argb(180, 0, 0, 0)
    public val trackColor: Int = Color.argb(255, 200, 200, 200)
    public val progressColor: Int = Color.argb(255, 255, 255, 255)
  }
}
