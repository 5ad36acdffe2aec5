/*
 * Builds an Android LinearGradient for a box of the given size. The direction becomes an angle in
 * degrees, either given directly or derived from the box's aspect ratio for four corner codes. The
 * angle fixes start and end points, whose span is measured and passed to GradientStopResolver for
 * colors and positions.
 */
package app.support

import android.graphics.LinearGradient
import android.graphics.Shader
import kotlin.math.atan
import kotlin.math.tan

class LinearGradientShaderFactory(
    val direction: AbstractValue, 
    val stops: List<ColorStop>
) : ShaderFactory {

    override fun createShader(width: Float, height: Float): Shader {
        val rawAngle = when (direction) {
            is AngleValue -> direction.angle
            is IntegerValue -> {
                val w = width.toDouble()
                val h = height.toDouble()
                // With a square box these codes give 45, 135, 315 and 225 degrees.
                when (direction.value.toInt()) {
                    0 -> 90.0 - Math.toDegrees(atan(w / h))
                    1 -> Math.toDegrees(atan(w / h)) + 90.0
                    2 -> Math.toDegrees(atan(w / h)) + 270.0
                    3 -> Math.toDegrees(atan(h / w)) + 180.0
                    else -> throw IllegalStateFactory.create()
                }
            }
            else -> throw IllegalStateFactory.create()
        }
        // Kotlin's % keeps the sign, so -30 becomes 330 and every angle lands in [0, 360).
        val angleDeg = (rawAngle % 360.0).let { if (it < 0) it + 360.0 else it }

        val (startPt, endPt) = when (angleDeg) {
            0.0 -> floatArrayOf(0f, height) to floatArrayOf(0f, 0f)
            90.0 -> floatArrayOf(0f, 0f) to floatArrayOf(width, 0f)
            180.0 -> floatArrayOf(0f, 0f) to floatArrayOf(0f, height)
            270.0 -> floatArrayOf(width, 0f) to floatArrayOf(0f, 0f)
            else -> {
                // The gradient line through the center has slope m1 and the perpendicular through
                // corner i has slope m2. Their crossing (x, y) is the end point relative to the
                // center, mirrored for the start, with y flipped because screen y grows downward.
                // For a 100x100 box at 45 degrees: m1 = 1, bi = 100, x = y = 50, so the gradient
                // runs from (0, 100) to (100, 0).
                val rad = Math.toRadians(90.0 - angleDeg)
                val m1 = tan(rad).toFloat()
                val m2 = -1.0f / m1
                val s = height / 2.0f
                val c = width / 2.0f
                // Corner of the box (relative to its center) that the gradient line must reach.
                val i = when {
                    angleDeg < 90.0 -> floatArrayOf(c, s)
                    angleDeg < 180.0 -> floatArrayOf(c, -s)
                    angleDeg < 270.0 -> floatArrayOf(-c, -s)
                    else -> floatArrayOf(-c, s)
                }
                val bi = i[1] - m2 * i[0]
                val x = bi / (m1 - m2)
                val y = m2 * x + bi
                floatArrayOf(c - x, s + y) to floatArrayOf(c + x, s - y)
            }
        }

        val dx = endPt[0] - startPt[0]
        val dy = endPt[1] - startPt[1]
        val length = EntityMetadata.distanceFromSquares(dy, dx * dx)

        val resolved = GradientStopResolver.resolveStops(stops, length)
        val colors = IntArray(resolved.size)
        val positions = FloatArray(resolved.size)
        resolved.forEachIndexed { i, p ->
            val color = p.color
            val offset = p.offset
            if (color != null && offset != null) {
                colors[i] = color.toInt()
                positions[i] = offset.toFloat()
            }
        }

        return LinearGradient(startPt[0], startPt[1], endPt[0], endPt[1], colors, positions, Shader.TileMode.CLAMP)
    }
}
