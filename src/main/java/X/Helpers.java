package X;

/** Small shared helpers. */
public final class Helpers {
    private Helpers() {}

    public static int longHash(long value) {
        return Long.hashCode(value);
    }
}
