// Stand-in for the maker's performance markers of the player: markers on the process's
// QuickPerformanceLogger, instance 0.
package X;

import com.facebook.quicklog.QuickPerformanceLoggerProvider;

public final class Markers {
    private static final Markers INSTANCE = new Markers();

    private Markers() {}

    public static Markers get() {
        return INSTANCE;
    }

    public static Object[] noArgs() {
        return new Object[0];
    }

    public void markerStart(int markerId) {
        QuickPerformanceLoggerProvider.getQPLInstance().markerStart(markerId, 0);
    }

    public void markerEnd(int markerId, short action) {
        QuickPerformanceLoggerProvider.getQPLInstance().markerEnd(markerId, 0, action);
    }
}
