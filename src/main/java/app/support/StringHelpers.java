/*
 * Builder and substring helpers: two append to or start a builder, one cuts a string from an
 * index.
 */
package app.support;

public final class StringHelpers {
    private StringHelpers() {}

    public static String prefixed(Object value, String prefix, StringBuilder builder) {
        // The value is appended in its string form, so null gives "null"; for example, (5, "id=",
        // builder) adds "id=5".
        return builder.append(prefix).append(value).toString();
    }

    public static StringBuilder concat(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    public static String substringFrom(String text, int start) {
        // A start equal to the length gives "", while a negative start or one beyond the length
        // throws.
        return text.substring(start);
    }
}
