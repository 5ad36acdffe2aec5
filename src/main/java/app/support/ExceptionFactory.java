/*
 * Stateless helpers that join message text, create exceptions from it, or log it under a tag. The
 * order of parameters often differs from the order in which the parts appear in the result, so
 * check each body before reordering arguments.
 */
package app.support;

import android.util.Log;
import java.io.File;
import java.util.HashMap;

/** Helpers that build exceptions and messages. */
public final class ExceptionFactory {
    private ExceptionFactory() {}

    public static void logFormatted(String prefix, Object value, String tag) {
        // Logs at warning level; logError and logMessage log the same text at error level.
        Log.w(tag, prefix + value);
    }

    public static IllegalStateException illegalState(String message) {
        return new IllegalStateException(message);
    }

    public static UnsupportedOperationException unsupported(String message) {
        return new UnsupportedOperationException(message);
    }

    public static File joinFile(String parent, String child) {
        // A null parent gives the child path on its own.
        return new File(parent, child);
    }

    public static String joinWithSeparator(String first, String second, char separator) {
        return first + separator + second;
    }

    public static String concat(String message, Throwable throwable) {
        // The throwable adds its toString, its class name and message, and a null throwable adds
        // "null".
        return message + throwable;
    }

    public static void logError(String prefix, String value, String tag) {
        Log.e(tag, prefix + value);
    }

    public static String concat(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static IllegalArgumentException newException(String prefix, String value) {
        return new IllegalArgumentException(prefix + value);
    }

    /** An open-ended byte range header value, e.g. "bytes=100-". */
    public static String formatRange(String prefix, String suffix, long start) {
        // The arguments come as prefix, suffix, start, but start is placed between the other two.
        return prefix + start + suffix;
    }

    public static StringBuilder appendTo(String prefix, String message, StringBuilder builder) {
        // Appends to the caller's builder and returns that same builder.
        return builder.append(prefix).append(message);
    }

    public static IllegalArgumentException illegalArgumentWithDetail(String message, String detail) {
        return new IllegalArgumentException(message + detail);
    }

    public static String formatMessage(String prefix, String suffix, int value) {
        // The value goes between prefix and suffix: ("Size ", " bytes", 5) gives "Size 5 bytes".
        return prefix + value + suffix;
    }

    public static String formatIndexedMessage(String prefix, String middle, String name, String suffix, int index) {
        // The index comes first: ("#", " is ", "a", ".", 3) gives "#3 is a.".
        return prefix + index + middle + name + suffix;
    }

    public static RuntimeException createException(String message, String detail) {
        return new RuntimeException(message + detail);
    }

    public static RuntimeException parseError(String prefix, String text, Throwable cause) {
        return new RuntimeException(prefix + text, cause);
    }

    public static IllegalArgumentException newError(String prefix, String value) {
        // Gives the same result as newException and invalidArgument.
        return newException(prefix, value);
    }

    public static java.util.concurrent.CancellationException cancellationException(String message, Throwable cause) {
        java.util.concurrent.CancellationException e = new java.util.concurrent.CancellationException(message);
        // CancellationException takes no cause in its constructor, so the cause is attached here;
        // this works only once, on a new exception.
        e.initCause(cause);
        return e;
    }

    public static IllegalArgumentException messageWithValue(String message, Object value) {
        return new IllegalArgumentException(message + value);
    }

    public static IllegalArgumentException messageWithSuffix(Object value, String suffix) {
        return new IllegalArgumentException(value + suffix);
    }

    /** An unchecked exception for a checked one: runtime exceptions as they are, others wrapped. */
    public static RuntimeException propagate(Exception e) {
        // A checked exception is wrapped with itself as the cause, so its stack trace is kept.
        return e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
    }

    public static Object newLock() {
        // Returns a fresh object on each call, so callers that lock on it never share a lock.
        return new Object();
    }

    public static String entryValue(java.util.Map.Entry<?, ?> entry) {
        // A value that is not a String throws ClassCastException; null passes through.
        return (String) entry.getValue();
    }

    public static void logMessage(String prefix, String value, String tag) {
        Log.e(tag, prefix + value);
    }

    public static void logException(String prefix, String value, String tag, Throwable error) {
        Log.e(tag, prefix + value, error);
    }

    public static void logWarningWithId(String prefix, int id, String tag) {
        Log.w(tag, prefix + id);
    }

    public static IllegalArgumentException invalidArgument(String prefix, String value) {
        return new IllegalArgumentException(prefix + value);
    }

    public static org.json.JSONObject newJsonObject() {
        return new org.json.JSONObject();
    }

    /** The file at the path with the extension appended, e.g. ("/a/clip", ".txt") gives /a/clip.txt. */
    public static File sidecarFile(String path, String extension) {
        return new File(path + extension);
    }

    public static String buildMessage(String prefix, String value, String middle, Object reason) {
        return prefix + value + middle + reason;
    }

    public static <K, V> HashMap<K, V> newMap() {
        return new HashMap<>();
    }
}
