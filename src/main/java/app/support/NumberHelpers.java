/*
 * For example, difference(2, 5) and difference(5, 2) both give 3.
 */
package app.support;

/** Number helpers called as NumberHelpers.x(..). */
public final class NumberHelpers {
    private NumberHelpers() {}

    public static float difference(float a, float b) {
        return Math.abs(a - b);
    }
}
