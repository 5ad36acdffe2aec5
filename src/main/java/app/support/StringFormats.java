package app.support;

/** Parsing of text values. */
public final class StringFormats {
    private StringFormats() {}

    public static Double parseDoubleValue(String text) {
        return Double.valueOf(text);
    }
}
