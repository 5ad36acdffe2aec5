// Stand-in for the maker's debug log: to android.util.Log.
package X;

import android.util.Log;

public final class DebugLog {
    private DebugLog() {}

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message, Object[] args) {
        Log.w(tag, String.format(message, args));
    }
}
