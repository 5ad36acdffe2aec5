/*
 * Keeps the first non-null context and its three option flags; later initialize calls change
 * nothing.
 */
package app.support;

import android.content.Context;

/**
 * Process-wide initializer. initialize() keeps the application context and options once, at the
 * start; {@link #initialized} marks the one-time image pipeline setup that the viewer screens do.
 */
public final class AppInitializer {
    public static boolean initialized;
    public static Context context;
    public static boolean[] options;

    private AppInitializer() {}

    /**
     * Synchronized so two racing first calls store one context; a null appContext stores nothing,
     * so a later call can still set both.
     */
    public static synchronized void initialize(
            Context appContext, boolean first, boolean second, boolean third) {
        if (context == null) {
            context = appContext;
            options = new boolean[] {first, second, third};
        }
    }
}
