package app.support;

/** Shared small helpers. */
public final class SharedHelpers {
    private SharedHelpers() {}

    /** a11 * a22 - a12 * a21. */
    public static float determinant2x2(float a11, float a22, float a12, float a21) {
        return a11 * a22 - a12 * a21;
    }

    public static IllegalStateException illegalState(String message) {
        return new IllegalStateException(message);
    }

    /** Appends the prefix and returns the value to append after it. */
    public static Object appendPrefix(String prefix, StringBuilder builder, Object value) {
        builder.append(prefix);
        return value;
    }
}
