/*
 * Gives an empty ArrayList presized to capacity; a negative capacity throws
 * IllegalArgumentException.
 */
package X;

import java.util.ArrayList;
import java.util.List;

/** List helpers. */
public final class Assertions {
    private Assertions() {}

    public static <T> List<T> newArrayList(int capacity) {
        return new ArrayList<>(capacity);
    }
}
