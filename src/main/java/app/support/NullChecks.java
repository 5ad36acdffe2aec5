/*
 * Each check throws NullPointerException on null and otherwise returns its argument, so it can
 * wrap an expression inline. The two-argument checks test the first argument as index 0 and the
 * second as index 1.
 */
package app.support;

/** Null checks. */
public final class NullChecks {
    private NullChecks() {}

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /** The decompiled form of a parameter's null check; the index names the parameter. */
    public static <T> T checkNotNull(T value, int index) {
        if (value == null) {
            // For example, a null argument checked as index 2 gives "Parameter 2 is null".
            throw new NullPointerException("Parameter " + index + " is null");
        }
        return value;
    }

    public static void checkParameters(Object first, Object second) {
        checkNotNull(first, 0);
        checkNotNull(second, 1);
    }

    public static <K, V> java.util.Map<K, V> emptyMap() {
        // The returned map is immutable, and putting into it throws UnsupportedOperationException.
        return java.util.Collections.emptyMap();
    }

    public static void checkNotNullAll(Object first, Object second) {
        checkParameters(first, second);
    }

    /** Throws when either is null; true otherwise. */
    public static boolean checkBothNotNull(Object first, Object second) {
        checkParameters(first, second);
        return true;
    }

    public static <T> T checkNotNullParameter(T value, int index) {
        return checkNotNull(value, index);
    }

    public static <T> T checkNotNull(T value) {
        return checkNotNull(value, "Required value was null.");
    }

    /** Checks the promise parameter and returns the map that the promise is resolved with. */
    public static com.facebook.react.bridge.WritableNativeMap checkParameterAndCreateMap(
            com.facebook.react.bridge.Promise promise, int index) {
        checkNotNull(promise, index);
        // The map is new and empty on each call, for the caller to fill.
        return new com.facebook.react.bridge.WritableNativeMap();
    }
}
