/*
 * Draws a progress ring centered in the view. Each setter stores its converted value and calls
 * invalidate, and onDraw rebuilds stroke width, colors and gradient from those stored values on
 * every draw, reusing two paints and one oval.
 */
package support

import X.PixelUtils
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.view.View

/**
 * A ring: the bar color draws the whole track, and the progress arc (0 to 1 of the circle,
 * clockwise from the top) is drawn over it with a sweep gradient from color A to color B. Radius
 * and bar width are in dp; a bar width percent (of the radius) wins over the bar width when set.
 */
open class CircularProgressBarView(context: Context) : View(context) {
  /**
   * The private setters mean these values change only through the set methods below, each of which
   * requests a redraw.
   */
  var progress = 0.0
    private set
  var radius = 0f
    private set
  var barWidth = 0f
    private set
  var barWidthPercent = 0.0
    private set
  var barColor = Color.TRANSPARENT
    private set
  var gradientColorA = Color.WHITE
    private set
  var gradientColorB = Color.WHITE
    private set

  private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
  private val arcPaint =
      Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
      }
  private val oval = RectF()

  fun setProgress(progress: Double) {
    // Out-of-range values are clamped: 1.3 becomes 1.0, and -0.2 becomes 0.0.
    this.progress = progress.coerceIn(0.0, 1.0)
    invalidate()
  }

  fun setRadius(radius: Int) {
    // Stored in pixels, so strokeWidth and onDraw work in pixels.
    this.radius = PixelUtils.toPixels(radius.toFloat())
    invalidate()
  }

  fun setBarWidth(width: Int) {
    barWidth = PixelUtils.toPixels(width.toFloat())
    invalidate()
  }

  fun setBarWidthPercent(percent: Double) {
    // Not converted; a value of 0 or less makes strokeWidth fall back to barWidth.
    barWidthPercent = percent
    invalidate()
  }

  fun setBarColor(color: Int) {
    barColor = color
    invalidate()
  }

  fun setGradientColorA(color: Int) {
    gradientColorA = color
    invalidate()
  }

  fun setGradientColorB(color: Int) {
    gradientColorB = color
    invalidate()
  }

  /** The stroke width in pixels that the ring is drawn with. */
  fun strokeWidth(): Float =
      if (barWidthPercent > 0) (radius * barWidthPercent / 100.0).toFloat() else barWidth

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // Example: a radius of 100 px with a percent of 10 gives a stroke of 10. A percent with no
    // radius gives 0, so nothing is drawn.
    val stroke = strokeWidth()
    val cx = width / 2f
    val cy = height / 2f
    // Without a radius the ring fills the view; the stroke is drawn inside the radius.
    val outer = if (radius > 0) radius else minOf(cx, cy)
    // Example: outer 100 and stroke 10 give r 95, so the stroke covers 90 to 100 from the center
    // and stays inside the radius.
    val r = outer - stroke / 2f
    // Returns without drawing when the stroke is zero or at least twice the outer radius.
    if (r <= 0 || stroke <= 0) {
      return
    }
    oval.set(cx - r, cy - r, cx + r, cy + r)
    trackPaint.strokeWidth = stroke
    trackPaint.color = barColor
    // The full track is drawn first so the arc paints over it.
    canvas.drawOval(oval, trackPaint)
    arcPaint.strokeWidth = stroke
    arcPaint.shader = SweepGradient(cx, cy, gradientColorA, gradientColorB)
    canvas.save()
    // Rotating by -90 moves angle 0 from three o'clock to twelve for both the arc and the
    // gradient. Example: progress 0.25 sweeps 90 degrees, from twelve to three o'clock.
    canvas.rotate(-90f, cx, cy)
    canvas.drawArc(oval, 0f, (360.0 * progress).toFloat(), false, arcPaint)
    // restore undoes the rotation so later drawing on this canvas is unaffected.
    canvas.restore()
  }
}
