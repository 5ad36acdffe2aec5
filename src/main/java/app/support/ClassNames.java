/*
 * All three methods return the same simple name, which is empty for an anonymous class.
 */
package app.support;

/** Log tags from class names. */
public final class ClassNames {
    private ClassNames() {}

    public static String tagOf(Class<?> cls) {
        return cls.getSimpleName();
    }

    public static String tag(Class<?> cls) {
        return cls.getSimpleName();
    }

    public static String tagFor(Class<?> cls) {
        return cls.getSimpleName();
    }
}
