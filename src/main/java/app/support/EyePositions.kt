package app.support

/**
 * Represents 3D eye positions for parallax rendering.
 */
data class EyePositions(
    val leftEyeX: Float,
    val leftEyeY: Float,
    val leftEyeZ: Float,
    val rightEyeX: Float,
    val rightEyeY: Float,
    val rightEyeZ: Float
)
