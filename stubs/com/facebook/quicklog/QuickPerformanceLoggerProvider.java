// Stand-in for the maker's performance logger provider (com.facebook.quicklog): one logger per process.
package com.facebook.quicklog;

public final class QuickPerformanceLoggerProvider {
    private static final QuickPerformanceLogger sInstance = new QuickPerformanceLogger();

    /** When the app's process started, on the uptime clock (ms): the start of the panel app's markers. */
    public static long A00 = android.os.Process.getStartUptimeMillis();

    private QuickPerformanceLoggerProvider() {}

    public static QuickPerformanceLogger getQPLInstance() {
        return sInstance;
    }
}
