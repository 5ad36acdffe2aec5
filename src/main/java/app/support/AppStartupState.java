/*
 * Static slots for the Application and its start uptime in milliseconds, null and 0 until
 * assigned.
 */
package app.support;

import android.app.Application;

/** What the application records about its own start. */
public final class AppStartupState {
    public static Application app;
    public static long startUptimeMillis;

    private AppStartupState() {}
}
