/*
 * Linear interpolation and absolute value for floats.
 */
package app.support;

/** Math helpers called as MathHelpers.x(..). */
public final class MathHelpers {
    private MathHelpers() {}

    /** Moves {@code from} toward {@code to} by {@code ratio}. */
    public static float interpolate(float to, float from, float ratio) {
        // Note the argument order: interpolate(10, 2, 0.25) gives 2 + 0.25 × 8 = 4; a ratio of 0
        // gives from, and 1 gives to.
        return from + ratio * (to - from);
    }

    public static float abs(float value) {
        return Math.abs(value);
    }
}
