/*
 * Logs at debug level and runs String.format only when arguments are given, so a bare '%' in plain
 * text is kept.
 */
package app.support;

import android.util.Log;

/** Formatted logging. */
public final class LogWriter {
    private LogWriter() {}

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, args.length == 0 ? format : String.format(format, args));
    }
}
