package app.support

public abstract class OvershootMath {
    public companion object {
        /**
         * Adds additionalAbsMax with a cubic ramp below its absolute value, never returning below
         * zero.
         */
        public fun overshootClamp(value: Float, additionalAbsMax: Float): Float {
            var finalValue: Float
            val absMax = Math.abs(additionalAbsMax)

            // Below absMax the addition is scaled by a cubic factor.
            finalValue = value + additionalAbsMax * if (value < absMax) {
                // x runs from -1 at value 0 to 0 at value absMax, so the factor 1 + x³ rises from
                // 0 to 1; e.g. value 5, absMax 10 gives x -0.5 and factor 0.875.
                val x = value / absMax - 1f
                1 + Math.pow(x.toDouble(), 3.0).toFloat()
            } else {
                1f
            }

            // Clamp final value to be non-negative
            if (finalValue < 0f) {
                finalValue = 0f
            }

            return finalValue
        }
    }
}
