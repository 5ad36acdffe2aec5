package app.support;

/** String building helpers. */
public final class StringFormats {
    private StringFormats() {}

    /** For example ("connect(", 7) gives "connect(7)". */
    public static String concat(String prefix, int value) {
        return prefix + value + ")";
    }
}
