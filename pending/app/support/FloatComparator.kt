/*
 * Compares two floats: two NaNs count as equal, a single NaN counts as unequal, and otherwise the
 * values are equal when CollectionFactory.absDifference(b, a) is below 1e-05.
 */
package app.support

public abstract class FloatComparator {
    public companion object {
        public fun nearlyEquals(a: Float, b: Float): Boolean {
            val bothNaN = a.isNaN() && b.isNaN()
            if (bothNaN) {
                return true
            }
            return if (a.isNaN() || b.isNaN()) {
                false
            } else CollectionFactory.absDifference(b, a) < 1e-05f
        }
    }
}
