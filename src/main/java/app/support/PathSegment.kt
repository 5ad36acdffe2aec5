/*
 * Holds one parsed SVG path command and provides the arc-to-curve conversion. addArc turns the
 * endpoint form of an arc into a center, a start angle and a signed sweep. It then appends cubic
 * Bézier segments of at most a quarter turn each to the Android Path.
 */
package app.support

import android.graphics.Path
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/** One command of SVG path data: its letter and its numbers. */
class PathSegment(val params: FloatArray, val command: Char) {
  companion object {
    /**
     * Adds an SVG elliptical arc from (x0, y0) to (x1, y1) as cubic curves (SVG 1.1, F.6.5 and
     * F.6.6): radii too small are scaled up, a zero radius gives a line.
     */
    @JvmStatic
    fun addArc(
        path: Path,
        x0: Float,
        y0: Float,
        x1: Float,
        y1: Float,
        radiusX: Float,
        radiusY: Float,
        rotationDegrees: Float,
        largeArc: Boolean,
        sweep: Boolean
    ) {
      // Identical endpoints draw nothing, so no segment is added.
      if (x0 == x1 && y0 == y1) {
        return
      }
      var rx = abs(radiusX).toDouble()
      var ry = abs(radiusY).toDouble()
      if (rx == 0.0 || ry == 0.0) {
        path.lineTo(x1, y1)
        return
      }
      val phi = Math.toRadians(rotationDegrees.toDouble())
      val cosPhi = cos(phi)
      val sinPhi = sin(phi)
      val dx = (x0 - x1) / 2.0
      val dy = (y0 - y1) / 2.0
      val xp = cosPhi * dx + sinPhi * dy
      val yp = -sinPhi * dx + cosPhi * dy
      val lambda = xp * xp / (rx * rx) + yp * yp / (ry * ry)
      // A lambda above 1 means no ellipse with these radii reaches both points; scaling both radii
      // by sqrt(lambda) gives the smallest one that does. For example, rx=ry=1 across a gap of 4
      // gives lambda 4 and radii of 2.
      if (lambda > 1) {
        rx *= sqrt(lambda)
        ry *= sqrt(lambda)
      }
      val num = rx * rx * ry * ry - rx * rx * yp * yp - ry * ry * xp * xp
      val den = rx * rx * yp * yp + ry * ry * xp * xp
      // The max keeps rounding from producing the root of a negative number; after lambda scaling
      // the exact value is 0 and the center lands on the chord midpoint.
      var coef = sqrt(max(0.0, num / den))
      // When the two flags are equal, the center is taken on the other side of the chord; this
      // picks which of the two candidate ellipses is drawn.
      if (largeArc == sweep) {
        coef = -coef
      }
      val cxp = coef * rx * yp / ry
      val cyp = -coef * ry * xp / rx
      val cx = cosPhi * cxp - sinPhi * cyp + (x0 + x1) / 2.0
      val cy = sinPhi * cxp + cosPhi * cyp + (y0 + y1) / 2.0
      val start = angle(1.0, 0.0, (xp - cxp) / rx, (yp - cyp) / ry)
      var delta = angle((xp - cxp) / rx, (yp - cyp) / ry, (-xp - cxp) / rx, (-yp - cyp) / ry)
      // Adds or removes a full turn so that the sign of delta follows the sweep flag.
      if (!sweep && delta > 0) {
        delta -= 2 * Math.PI
      } else if (sweep && delta < 0) {
        delta += 2 * Math.PI
      }
      // At most a quarter turn per curve.
      val count = max(1, ceil(abs(delta) / (Math.PI / 2)).toInt())
      val step = delta / count
      // Length of the control arm for a cubic that approximates an arc of angle step; a quarter
      // turn gives about 0.552.
      val t = 4.0 / 3.0 * tan(step / 4)
      var a = start
      var ex = x0.toDouble()
      var ey = y0.toDouble()
      repeat(count) {
        val b = a + step
        // Tangents of the rotated ellipse at a and at b; scaled by t, they place the two control
        // points of each curve.
        val dx1 = -rx * sin(a) * cosPhi - ry * cos(a) * sinPhi
        val dy1 = -rx * sin(a) * sinPhi + ry * cos(a) * cosPhi
        val nx = cx + rx * cos(b) * cosPhi - ry * sin(b) * sinPhi
        val ny = cy + rx * cos(b) * sinPhi + ry * sin(b) * cosPhi
        val dx2 = -rx * sin(b) * cosPhi - ry * cos(b) * sinPhi
        val dy2 = -rx * sin(b) * sinPhi + ry * cos(b) * cosPhi
        path.cubicTo(
            (ex + t * dx1).toFloat(),
            (ey + t * dy1).toFloat(),
            (nx - t * dx2).toFloat(),
            (ny - t * dy2).toFloat(),
            nx.toFloat(),
            ny.toFloat())
        ex = nx
        ey = ny
        a = b
      }
    }

    /**
     * Signed angle from u to v, taken as the atan2 of their cross and dot products, in (-π, π].
     */
    private fun angle(ux: Double, uy: Double, vx: Double, vy: Double): Double =
        atan2(ux * vy - uy * vx, ux * vx + uy * vy)
  }
}
