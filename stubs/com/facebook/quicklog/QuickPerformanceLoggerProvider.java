// Stand-in for the maker's performance logger provider (com.facebook.quicklog): one logger per process.
package com.facebook.quicklog;

public final class QuickPerformanceLoggerProvider {
    private static final QuickPerformanceLogger sInstance = new QuickPerformanceLogger();

    private QuickPerformanceLoggerProvider() {}

    public static QuickPerformanceLogger getQPLInstance() {
        return sInstance;
    }
}
