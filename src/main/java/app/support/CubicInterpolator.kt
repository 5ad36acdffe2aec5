/*
 * With s equal to the square root of damping times stiffness, returns ((400 times input times
 * scale minus 2s) cubed plus 8 times s cubed), divided by 4800 and then by damping times (rangeMax
 * minus rangeMin). At input 0 the two cubes cancel and the result is 0.
 */
package app.support

import android.animation.TimeInterpolator

public class CubicInterpolator(
    public val scale: Float,
    public val damping: Float,
    public val stiffness: Float,
    public val rangeMax: Int,
    public val rangeMin: Int,
) : TimeInterpolator {
    override fun getInterpolation(input: Float): Float {
        val value = input * scale
        // A negative damping times stiffness makes this NaN, and the NaN carries through to the
        // returned value.
        val sqrtDampingStiffness = Math.sqrt((damping * stiffness).toDouble()).toFloat()
        val sqrtCubed = sqrtDampingStiffness * sqrtDampingStiffness * sqrtDampingStiffness
        val cubed = value * 400f
        val cubedMinusSqrtCubed = cubed - 2f * sqrtDampingStiffness
        val rangeOffset = cubedMinusSqrtCubed

        val rangeDiff = rangeOffset * rangeOffset * rangeOffset
        val sumCubes = rangeDiff + 8f * sqrtCubed
        val rangeDiv = sumCubes / 12f / 400f
        // This is float division, so zero damping or equal rangeMax and rangeMin yields an
        // infinite or NaN result rather than an exception.
        val rangeScale = rangeDiv / (damping * (rangeMax - rangeMin))
        return rangeScale
    }
}
