/*
 * Builds an Android RadialGradient for a box of the given size. The center starts at the box
 * middle and can be moved by the edge lengths in radius. The shape then yields horizontal and
 * vertical radii from the sides, a chosen corner or explicit lengths. The larger radius is the
 * total for GradientStopResolver, and unequal radii are applied through a vertical scale matrix.
 */
package app.support

import android.graphics.Matrix
import android.graphics.RadialGradient
import android.graphics.Shader

class RadialGradientShaderFactory(
    val shape: BaseValue,
    val radius: RadialExtents,
    val extentMode: Int?,
    val stops: List<ColorStop>
) : ShaderFactory {

    override fun createShader(width: Float, height: Float): Shader {
        var cx = width / 2.0f
        var cy = height / 2.0f
        
        // The lambda ends in an assignment, so let returns Unit and the bottom branch runs only
        // when top is null; bottom is measured up from the lower edge. Left and right work the
        // same way.
        radius.top?.let { cy = BorderRadiusValue.resolveLength(it, it.unit, ConfigDefaults.FARTHEST_SIDE, height) } ?: 
        radius.bottom?.let { cy = height - BorderRadiusValue.resolveLength(it, it.unit, ConfigDefaults.FARTHEST_SIDE, height) }
        
        radius.left?.let { cx = BorderRadiusValue.resolveLength(it, it.unit, ConfigDefaults.FARTHEST_SIDE, width) } ?: 
        radius.right?.let { cx = width - BorderRadiusValue.resolveLength(it, it.unit, ConfigDefaults.FARTHEST_SIDE, width) }

        val (rx, ry) = when (shape) {
            is IntegerHolder -> when (val v = shape.value.toInt()) {
                // Values 0 and 1 go to findEdgeStop as its type, 2 and 3 to findNearestCorner; any
                // other value throws.
                0, 1 -> { val e = findEdgeStop(v, cx, cy, width, height); e.first to e.second }
                2, 3 -> findNearestCorner(v, cx, cy, width, height)
                else -> throw IllegalStateFactory.create()
            }
            is ExplicitRadialShape -> {
                val rxv = BorderRadiusValue.resolveLength(shape.radiusX, shape.radiusX.unit, ConfigDefaults.FARTHEST_SIDE, width)
                val ryv = BorderRadiusValue.resolveLength(shape.radiusY, shape.radiusY.unit, ConfigDefaults.FARTHEST_SIDE, height)
                // With CLOSEST_SIDE as extentMode both radii become the larger one, giving a
                // circle.
                if (extentMode == ConfigDefaults.CLOSEST_SIDE) {
                    Math.max(rxv, ryv).let { it to it }
                } else {
                    AsyncUtils.floatPair(rxv, ryv)
                }
            }
            else -> findNearestCorner(ConfigDefaults.FARTHEST_CORNER, cx, cy, width, height)
        }

        val maxRadius = Math.max(rx, ry)
        val resolved = GradientStopResolver.resolveStops(stops, maxRadius)
        val colors = IntArray(resolved.size)
        val offsets = FloatArray(resolved.size)
        resolved.forEachIndexed { i, p ->
            val color = p.color
            val offset = p.offset
            // Entries lacking a color or offset keep 0 in both arrays.
            if (color != null && offset != null) {
                colors[i] = color.toInt()
                offsets[i] = offset.toFloat()
            }
        }
        // RadialGradient rejects a radius of zero or less, which a zero rx, such as the 0f to 0f
        // from findNearestCorner, would hit.
        val safeRx = Math.max(rx, 0.00001f)
        
        return RadialGradient(cx, cy, safeRx, colors, offsets, Shader.TileMode.CLAMP).apply {
            // Stretch the circular gradient vertically into an ellipse.
            if (extentMode != ConfigDefaults.CLOSEST_SIDE && !FloatComparator.nearlyEquals(rx, ry)) {
                // Scaling y about the center by ry / rx turns a circle of radius rx into an
                // ellipse; rx 50 and ry 100 give a factor of 2.
                val s = Matrix().apply { setScale(1.0f, ry / rx, cx, cy) }
                setLocalMatrix(s)
            }
        }
    }

    private fun findEdgeStop(type: Int, cx: Float, cy: Float, w: Float, h: Float): Pair<Float, Float> {
        val rx = w - cx
        val by = h - cy
        // Picks the nearer or farther of the left and right distances, and of the top and bottom
        // ones. For a 200x100 box centered at (50, 50), CLOSEST_SIDE gives 50 and 50, any other
        // type 150 and 50.
        val initRx = if (type == ConfigDefaults.CLOSEST_SIDE) Math.min(cx, rx) else Math.max(cx, rx)
        val initBy = if (type == ConfigDefaults.CLOSEST_SIDE) Math.min(cy, by) else Math.max(cy, by)
        
        return if (extentMode == ConfigDefaults.CLOSEST_SIDE) {
            (if (type == ConfigDefaults.CLOSEST_SIDE) Math.min(initRx, initBy) else Math.max(initRx, initBy)).let { it to it }
        } else {
            AsyncUtils.floatPair(initRx, initBy)
        }
    }

    private fun findNearestCorner(type: Int, cx: Float, cy: Float, w: Float, h: Float): Pair<Float, Float> {
        val corners = arrayOf(0f to 0f, w to 0f, w to h, 0f to h)
        var bestIdx = 0
        var minDist = MathUtils.distanceFromSquares(cy - corners[0].second, AndroidCompatUtil.power(cx - corners[0].first, 2.0))
        val findSmallest = type == ConfigDefaults.CLOSEST_CORNER
        
        for (i in 1 until corners.size) {
            val dist = MathUtils.distanceFromSquares(cy - corners[i].second, AndroidCompatUtil.power(cx - corners[i].first, 2.0))
            // Strict comparison keeps the earlier corner on ties, in the order top-left,
            // top-right, bottom-right, bottom-left.
            if (if (findSmallest) dist < minDist else dist > minDist) {
                minDist = dist
                bestIdx = i
            }
        }

        if (extentMode == ConfigDefaults.CLOSEST_SIDE) {
            return minDist to minDist
        }

        // Scale the ellipse of the matching side extent so that it passes through the chosen corner.
        val matchMode = if (findSmallest) ConfigDefaults.CLOSEST_SIDE else ConfigDefaults.FARTHEST_SIDE
        val (edgeRx, edgeBy) = findEdgeStop(matchMode, cx, cy, w, h)
        val dx = cx - corners[bestIdx].first
        val dy = cy - corners[bestIdx].second
        val ratio = edgeRx / edgeBy
        
        if (ratio == 0f || ratio.isInfinite() || ratio.isNaN()) return 0f to 0f
        
        // This keeps the side extent's aspect ratio and puts the corner on the ellipse, since
        // (dx/rx)² + (dy/ry)² = 1. Edge radii 100 and 50 give ratio 2; a corner at dx 100, dy 50
        // gives rx = √20000 ≈ 141.4 and ry ≈ 70.7.
        return (Math.sqrt(((dx * dx + dy * dy * ratio * ratio).toDouble())).toFloat()).let { it to (it / ratio) }
    }
}
