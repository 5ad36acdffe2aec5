// Stand-in for the maker's performance logger (com.facebook.quicklog): marker points by id.
package com.facebook.quicklog;

public interface QuickPerformanceLogger {
    void markerPoint(int markerId, int instanceKey, String name);
}
