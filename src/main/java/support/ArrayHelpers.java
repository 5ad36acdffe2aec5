/*
 * Holds a factory for the counts array that describes each component's attributes.
 */
package support;

/** Array helpers of the component tables. */
public final class ArrayHelpers {
    private ArrayHelpers() {}

    /** The per-type attribute counts of a component: int, long, float and object slots. */
    public static int[] newCountsArray() {
        // All four slots start at zero, indexed in the order given above.
        return new int[4];
    }
}
