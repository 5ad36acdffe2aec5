/*
 * Static factories for hashes, exceptions, maps and builders; each call returns a new object.
 */
package X;

/** Small shared helpers. */
public final class Helpers {
    private Helpers() {}

    public static int longHash(long value) {
        // XORs the high 32 bits into the low 32, so 1L << 32 hashes to 1.
        return Long.hashCode(value);
    }

    public static IllegalArgumentException illegalArgument(String message) {
        return new IllegalArgumentException(message);
    }

    /** The error of an event built without a required argument. */
    public static IllegalStateException missingArgument(String name) {
        // For example, missingArgument("id") gives "Missing required argument: id".
        return new IllegalStateException("Missing required argument: " + name);
    }

    public static <K, V> java.util.AbstractMap<K, V> newMap() {
        return new java.util.HashMap<>();
    }

    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }
}
