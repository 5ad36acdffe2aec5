/*
 * Static wrappers that send a message to android.util.Log at a fixed level, with a shared instance
 * and a list of native loggers. log writes at warning level despite its name, and logError does
 * the same as error.
 */
package app.support;

import android.util.Log;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's logger: a level, and the native loggers that follow it. */
public final class Logger2 {
    public static final Logger2 logger = new Logger2();
    /**
     * CopyOnWriteArrayList lets the list be read while other threads add or remove loggers.
     */
    public static final List<Object> nativeLoggers = new CopyOnWriteArrayList<>();

    private volatile int logLevel = Log.INFO;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void warnFormat(String tag, String format, Object... args) {
        // Always formats, so the text must be a valid format string even with no arguments; a lone
        // '%' throws.
        Log.w(tag, String.format(format, args));
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void log(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logException(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void debugFormat(String tag, String format, Object... args) {
        // Always formats as well, so the same rule holds at debug level.
        Log.d(tag, String.format(format, args));
    }

    /** A message formatted with its arguments; without arguments the text is logged as it is. */
    public static void logFormatted(String tag, String format, Object... args) {
        // Skipping String.format when there are no arguments lets text that contains '%' be logged
        // as it is.
        Log.i(tag, args.length == 0 ? format : String.format(format, args));
    }
}
