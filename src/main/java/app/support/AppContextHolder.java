/*
 * Static slots for the application context and a context wrapper, both null until something
 * assigns them.
 */
package app.support;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

/** The application context, set once by the application's onCreate. */
public final class AppContextHolder {
    public static Context appContext;
    public static ContextWrapper contextWrapper;

    private AppContextHolder() {}

    /**
     * Casts appContext, so it throws ClassCastException if the stored context is not an
     * Application.
     */
    public static Application getApplication() {
        return (Application) appContext;
    }

    public static Context get() {
        return appContext;
    }

    /**
     * Returns contextWrapper, not appContext; the two slots are set separately.
     */
    public static Context getAppContext() {
        return contextWrapper;
    }
}
