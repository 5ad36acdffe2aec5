package app.support;

/** Log tags from class names. */
public final class ClassNames {
    private ClassNames() {}

    public static String tagOf(Class<?> cls) {
        return cls.getSimpleName();
    }
}
