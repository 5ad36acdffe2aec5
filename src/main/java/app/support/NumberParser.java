/*
 * "42" gives 42, while "4.2", " 42", empty text or a value beyond the long range gives null.
 */
package app.support;

/** Number parsing that answers null instead of throwing. */
public final class NumberParser {
    private NumberParser() {}

    public static Long parseNumber(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
