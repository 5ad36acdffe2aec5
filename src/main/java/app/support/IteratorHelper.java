/*
 * Casts bridge values to numbers, strings or callbacks, and stores or invokes React Native
 * callbacks by request id.
 */
package app.support;

/** Value conversions of JS numbers. */
public final class IteratorHelper {
    private IteratorHelper() {}

    /** A JS number (a double) as an int. */
    public static int toInt(Object value) {
        // intValue truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; a value that is not a
        // Number throws ClassCastException.
        return ((Number) value).intValue();
    }

    public static long toLong(Object value) {
        return ((Number) value).longValue();
    }

    public static String entryKey(java.util.Map.Entry<?, ?> entry) {
        return (String) entry.getKey();
    }

    /** Keeps the JS callback of a request until its response arrives. */
    public static void registerCallback(com.facebook.react.bridge.Callback callback,
            java.util.Map<Integer, com.facebook.react.bridge.Callback> callbacks, int id) {
        // A second callback under the same id replaces the first.
        callbacks.put(id, callback);
    }

    public static void invokeWithResult(com.facebook.react.bridge.Callback callback, Object result) {
        callback.invoke(result);
    }
}
