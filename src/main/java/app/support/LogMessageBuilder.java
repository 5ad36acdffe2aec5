/*
 * Joins three strings into a StringBuilder that the caller can keep appending to.
 */
package app.support;

public final class LogMessageBuilder {
    private LogMessageBuilder() {}

    public static StringBuilder concat(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }
}
