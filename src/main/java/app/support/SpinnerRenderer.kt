/*
 * Draws a circular spinner from a faint full track ring and an arc, both shaded with sweep
 * gradients centered on the view. Gradients are built lazily and cached until the size changes;
 * indeterminate mode redraws every frame.
 */
package app.support

import X.PixelUtils
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

/**
 * The drawn spinner: a track ring and an arc in a sweep gradient of [colors]. Determinate, the arc
 * covers progress (0 to 100) of the ring from the top; indeterminate, a quarter arc turns once a
 * second. Inverse draws the track dark, for light backgrounds. The shader caches are built from
 * the colors and must be dropped when they change.
 */
class SpinnerRenderer(context: Context, attrs: AttributeSet?, size: SpinnerSize) : View(context, attrs) {
  /**
   * The indeterminate arc pairs these with four fixed stops, so the array must keep four entries
   * or SweepGradient throws.
   */
  @JvmField var colors: IntArray = intArrayOf(Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE)
  @JvmField var gradientCache: Shader? = null
  @JvmField var arcGradientCache: Shader? = null
  @JvmField var trackGradientCache: Shader? = null
  /**
   * The track cache also depends on this flag, so changing it needs that cache dropped too.
   */
  @JvmField var inverse = false

  var size: SpinnerSize = size
    private set
  var indeterminate = true
    private set
  var progress = 0
    private set

  private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
    strokeCap = Paint.Cap.ROUND
  }
  private val oval = RectF()

  fun setIndeterminate(indeterminate: Boolean) {
    this.indeterminate = indeterminate
    invalidate()
  }

  fun setProgress(progress: Int) {
    this.progress = progress.coerceIn(0, 100)
    invalidate()
  }

  fun setSize(size: SpinnerSize) {
    this.size = size
    requestLayout()
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val diameter = PixelUtils.toPixels(size.diameterDp.toFloat()).toInt()
    setMeasuredDimension(resolveSize(diameter, widthMeasureSpec), resolveSize(diameter, heightMeasureSpec))
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    // Each gradient is centered at the old middle, so all three are rebuilt on the next draw.
    gradientCache = null
    arcGradientCache = null
    trackGradientCache = null
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val stroke = minOf(width, height) / 10f
    val cx = width / 2f
    val cy = height / 2f
    // Insetting by half the stroke keeps the ring inside the view: at 48x48, stroke 4.8 and r 21.6
    // reach exactly the edge.
    val r = minOf(cx, cy) - stroke / 2f
    if (r <= 0) {
      return
    }
    oval.set(cx - r, cy - r, cx + r, cy + r)
    paint.strokeWidth = stroke
    // Inverse uses a fixed quarter-opacity black; otherwise each color keeps its RGB with alpha
    // 0x40, the same quarter opacity.
    val trackColors = colors.map { if (inverse) Color.argb(64, 0, 0, 0) else (it and 0x00FFFFFF) or 0x40000000 }
    val track = trackGradientCache ?: SweepGradient(cx, cy, trackColors.toIntArray(), null).also { trackGradientCache = it }
    paint.shader = track
    canvas.drawOval(oval, paint)
    canvas.save()
    if (indeterminate) {
      // Turn is in degrees: 250 ms into a second gives 90; subtracting 90 starts the arc from the
      // top.
      val turn = (SystemClock.uptimeMillis() % 1000L) * 360f / 1000f
      canvas.rotate(turn - 90f, cx, cy)
      // The stops cover a quarter of the sweep, matching the 90-degree arc.
      paint.shader = arcGradientCache ?: SweepGradient(cx, cy, colors, floatArrayOf(0f, 0.08f, 0.16f, 0.25f))
          .also { arcGradientCache = it }
      canvas.drawArc(oval, 0f, 90f, false, paint)
      postInvalidateOnAnimation()
    } else {
      canvas.rotate(-90f, cx, cy)
      paint.shader = gradientCache ?: SweepGradient(cx, cy, colors, null).also { gradientCache = it }
      // 3.6 degrees per percent: progress 50 sweeps 180 degrees, 100 the full ring.
      canvas.drawArc(oval, 0f, progress * 3.6f, false, paint)
    }
    canvas.restore()
  }
}
