/*
 * Quotes a value after a prefix; for example, ("Loading '", "a.png") gives "Loading 'a.png'".
 */
package app.support;

/** Log messages of the image manager. */
public final class MessageUtils {
    private MessageUtils() {}

    /** The prefix (ending in a quote), the value and a closing quote. */
    public static String concatQuoted(String prefix, String value) {
        return prefix + value + '\'';
    }
}
