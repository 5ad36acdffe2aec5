/*
 * Draws a vertical gradient, from transparent at the top to the stored color at the bottom, filled
 * inside a rounded rectangle. The setters only store state and call invalidate. onDraw then works
 * out the four physical corner radii for the current layout direction through cornerRadii, and
 * fills a freshly built path and gradient, so the latest props appear on the next frame.
 */
package app.support

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.view.View

/**
 * A panel's gradient: from transparent at the top to the background color at the bottom, drawn
 * in a rectangle whose corners take the border radius props (a corner's own prop wins over the
 * start/end one, which wins over borderRadius).
 */
open class PanelGradientView(context: Context) : View(context) {
  /**
   * The overridden setBackgroundColor keeps the color here and does not pass it on to View.
   */
  var gradientColor = Color.TRANSPARENT
    private set

  private val radii = HashMap<BorderCorner, Float>()
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val path = Path()

  override fun setBackgroundColor(color: Int) {
    gradientColor = color
    invalidate()
  }

  /**
   * A null radius removes the corner, so that corner falls back to the next prop in order instead
   * of becoming 0.
   */
  fun setBorderRadius(corner: BorderCorner, radius: Float?) {
    if (radius == null) radii.remove(corner) else radii[corner] = radius
    invalidate()
  }

  /** The radii of the top-left, top-right, bottom-right and bottom-left corners, in pixels. */
  fun cornerRadii(): FloatArray {
    val rtl = layoutDirection == LAYOUT_DIRECTION_RTL
    fun first(vararg corners: BorderCorner): Float = corners.firstNotNullOfOrNull { radii[it] } ?: 0f
    val startTop = first(BorderCorner.START_START, BorderCorner.TOP_START)
    val endTop = first(BorderCorner.START_END, BorderCorner.TOP_END)
    val endBottom = first(BorderCorner.END_END, BorderCorner.BOTTOM_END)
    val startBottom = first(BorderCorner.END_START, BorderCorner.BOTTOM_START)
    val all = first(BorderCorner.ALL)
    // A physical corner's own prop wins. Otherwise the logical value is used if any of its logical
    // props was set, even to 0. Otherwise borderRadius is used. For example, with TOP_START=8 and
    // ALL=4 in LTR, top-left is 8 and top-right is 4.
    fun pick(own: BorderCorner, logical: Float, logicalSet: Boolean): Float =
        radii[own] ?: if (logicalSet) logical else all
    val hasStartTop = radii.containsKey(BorderCorner.START_START) || radii.containsKey(BorderCorner.TOP_START)
    val hasEndTop = radii.containsKey(BorderCorner.START_END) || radii.containsKey(BorderCorner.TOP_END)
    val hasEndBottom = radii.containsKey(BorderCorner.END_END) || radii.containsKey(BorderCorner.BOTTOM_END)
    val hasStartBottom = radii.containsKey(BorderCorner.END_START) || radii.containsKey(BorderCorner.BOTTOM_START)
    // In RTL the start side is on the right, so the start corners map to the right-hand corners.
    return if (!rtl) {
      floatArrayOf(
          pick(BorderCorner.TOP_LEFT, startTop, hasStartTop),
          pick(BorderCorner.TOP_RIGHT, endTop, hasEndTop),
          pick(BorderCorner.BOTTOM_RIGHT, endBottom, hasEndBottom),
          pick(BorderCorner.BOTTOM_LEFT, startBottom, hasStartBottom))
    } else {
      floatArrayOf(
          pick(BorderCorner.TOP_LEFT, endTop, hasEndTop),
          pick(BorderCorner.TOP_RIGHT, startTop, hasStartTop),
          pick(BorderCorner.BOTTOM_RIGHT, startBottom, hasStartBottom),
          pick(BorderCorner.BOTTOM_LEFT, endBottom, hasEndBottom))
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val r = cornerRadii()
    path.reset()
    // addRoundRect takes an x and y radius for each corner, in the order top-left, top-right,
    // bottom-right, bottom-left, so each resolved radius is written twice.
    path.addRoundRect(
        RectF(0f, 0f, width.toFloat(), height.toFloat()),
        floatArrayOf(r[0], r[0], r[1], r[1], r[2], r[2], r[3], r[3]),
        Path.Direction.CW)
    paint.shader =
        LinearGradient(0f, 0f, 0f, height.toFloat(), Color.TRANSPARENT, gradientColor, Shader.TileMode.CLAMP)
    canvas.drawPath(path, paint)
  }
}
