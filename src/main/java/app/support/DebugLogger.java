/*
 * Static helpers over android.util.Log at debug, warning and error levels; some format their
 * message with String.format first. e is the only instance method.
 */
package app.support;

import android.util.Log;

/** Debug logging. */
public final class DebugLogger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Only checks that a logger object exists; no log level is consulted.
     */
    public static boolean isEnabled(DebugLogger logger) {
        return logger != null;
    }

    public void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    /**
     * format gets exactly one argument, so ("%d items", 3) logs "3 items".
     */
    public static void logError(String tag, String format, Object arg) {
        Log.e(tag, String.format(format, arg));
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    /**
     * Appends the enum constant's name, for example VIDEO.
     */
    public static void appendTypeName(StringBuilder builder, MediaType type) {
        builder.append(type.name());
    }

    /**
     * Always logs under the fixed tag DebugLogger.
     */
    public static void logError(String message, Throwable error) {
        Log.e("DebugLogger", message, error);
    }
}
