// Stand-in for the maker's logging library FLog (named X.ReactLogger in the tree): Android log.
package X;

import android.util.Log;

public final class ReactLogger {
    private ReactLogger() {}

    public static void log(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logFormatted(String tag, String format, Object arg) {
        Log.w(tag, String.format(format, arg));
    }
}
