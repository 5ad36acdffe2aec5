/*
 * Returns zero unless MathHelpers.abs(d) exceeds 0.5; past that, the excess is divided by 0.57735.
 */
package app.support

fun falloff(d: Float): Float {
    val absClamped = MathHelpers.abs(d)
    if (absClamped > 0.5f) {
        return (absClamped - 0.5f) / 0.57735f
    }
    return 0.0f
}
