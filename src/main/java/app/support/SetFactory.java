/*
 * Static builders of mutable sets.
 */
package app.support;

import java.util.HashSet;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** Set helpers. */
public final class SetFactory {
    private SetFactory() {}

    public static <T> HashSet<T> newSet() {
        return new HashSet<>();
    }

    /**
     * Keeps the array's order and the first copy of each duplicate; a null array throws
     * NullPointerException.
     */
    public static <T> Set<T> fromArray(T[] items) {
        return new LinkedHashSet<>(Arrays.asList(items));
    }
}
