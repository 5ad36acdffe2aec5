// Stand-in for the maker's performance logger lookup (com.facebook.quicklog): no logger is
// installed in this app, so there is none to hand out.
package com.facebook.quicklog;

public final class QuickPerformanceLoggerProvider {
    private QuickPerformanceLoggerProvider() {}

    public static QuickPerformanceLogger getQPLInstance() {
        return null;
    }
}
