package app.support;

/** Reads values that app info holds. */
public final class LazyProvider {
    private LazyProvider() {}

    /** The version of the React bundle; 0 when none is known. */
    public static int bundleVersion(Object reactBundle) {
        return reactBundle instanceof Number ? ((Number) reactBundle).intValue() : 0;
    }
}
