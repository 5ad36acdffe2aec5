/*
 * Builds one-based ordinal arrays for int enums, with DEFAULT 0 lying outside them.
 */
package app.support;

/** Ordinals of the decompiled int enums: values(n) is 1..n. */
public final class IntEnums {
    private IntEnums() {}

    public static final int DEFAULT = 0;

    /**
     * values(3) gives [1, 2, 3] and values(0) an empty array; a negative count throws
     * NegativeArraySizeException.
     */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
