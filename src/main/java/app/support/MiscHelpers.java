/*
 * errorWith only builds the exception, so callers must throw it themselves; pairOf wraps
 * Pair.create.
 */
package app.support;

import android.util.Pair;

public final class MiscHelpers {
    private MiscHelpers() {}

    public static IllegalStateException errorWith(String message) {
        return new IllegalStateException(message);
    }

    public static <A, B> Pair<A, B> pairOf(A first, B second) {
        return Pair.create(first, second);
    }
}
