/*
 * Concatenates three strings into a builder that callers can keep appending to.
 */
package app.support;

/** Messages built from parts. */
public final class MessageBuilder {
    private MessageBuilder() {}

    public static StringBuilder buildMessage(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }
}
