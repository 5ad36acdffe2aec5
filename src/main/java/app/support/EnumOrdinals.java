/*
 * Builds the array 0 to count - 1; a count of 0 gives an empty array, and a negative count throws
 * NegativeArraySizeException.
 */
package app.support;

/** Ordinals of an enum's constants. */
public final class EnumOrdinals {
    private EnumOrdinals() {}

    /** 0 to count - 1. */
    public static int[] of(int count) {
        int[] ordinals = new int[count];
        for (int i = 0; i < count; i++) {
            ordinals[i] = i;
        }
        return ordinals;
    }
}
