package app.support;

public final class TextUtils2 {
    private TextUtils2() {}

    /** True when text contains part, e.g. the mode "rw" matches "w". */
    public static boolean matches(String text, String part, boolean ignoreCase) {
        if (text == null || part == null) {
            return false;
        }
        return ignoreCase ? text.toLowerCase().contains(part.toLowerCase()) : text.contains(part);
    }

    public static boolean isEmptyText(String text) {
        return text == null || text.isEmpty();
    }

    /** The text before a trailing suffix (a long literal such as "12L" gives "12"). */
    public static String prefix(String suffix, String text) {
        return text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
    }
}
