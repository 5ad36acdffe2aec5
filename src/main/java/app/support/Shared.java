/*
 * An unchecked cast for untyped callbacks; a value that is not a Context throws
 * ClassCastException.
 */
package app.support;

import android.content.Context;

/** Casts of values handed through untyped functions. */
public final class Shared {
    private Shared() {}

    public static Context asContext(Object value) {
        return (Context) value;
    }
}
