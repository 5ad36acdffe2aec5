/*
 * Wraps arrays as fixed-size lists backed by the array: set writes through to it, while add and
 * remove throw.
 */
package app.support;

import java.util.Arrays;
import java.util.List;

/** Lists of a feature's systems and registrations. */
public final class FeatureListUtils {
    private FeatureListUtils() {}

    @SafeVarargs
    public static <T> List<T> asFeatureList(T... items) {
        return Arrays.asList(items);
    }

    public static <T> List<T> toList(T[] items) {
        return Arrays.asList(items);
    }
}
