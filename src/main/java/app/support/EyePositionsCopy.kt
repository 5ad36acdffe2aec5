/*
 * Internal twin of EyePositions with the same six coordinates.
 */
package app.support

/**
 * Represents 3D eye positions for parallax rendering.
 */
internal data class EyePositionsCopy(
    val leftEyeX: Float,
    val leftEyeY: Float,
    val leftEyeZ: Float,
    val rightEyeX: Float,
    val rightEyeY: Float,
    val rightEyeZ: Float
) {
    /**
     * Prints under the name EyePositions, so log output can't tell the two classes apart.
     */
    override fun toString(): String =
        "EyePositions(leftEyeX=$leftEyeX, leftEyeY=$leftEyeY, leftEyeZ=$leftEyeZ, rightEyeX=$rightEyeX, " +
                "rightEyeY=$rightEyeY, rightEyeZ=$rightEyeZ)"
}
