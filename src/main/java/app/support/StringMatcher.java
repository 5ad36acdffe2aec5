/*
 * Tests whether a string starts with a prefix, with or without regard to case.
 */
package app.support;

/** String prefix tests. */
public final class StringMatcher {
    private StringMatcher() {}

    public static boolean matchesPrefix(String value, String prefix, boolean ignoreCase) {
        // regionMatches is false when the prefix is longer than the value; ("Content-Type",
        // "content-", true) is true, and with false it is false.
        return value.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }
}
