/*
 * Initialization is a single pass-through that hands the context to LocalMediaConstants.init.
 */
package app.support;

import android.content.Context;

/** Sets up the local media manager and metadata cache that remote media items are read with. */
public final class ContextInitializer {
    private ContextInitializer() {}

    public static void initialize(Context context) {
        LocalMediaConstants.init(context);
    }
}
