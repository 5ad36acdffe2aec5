package app.support;

import java.util.HashSet;

/** Set helpers. */
public final class SetFactory {
    private SetFactory() {}

    public static <T> HashSet<T> newSet() {
        return new HashSet<>();
    }
}
