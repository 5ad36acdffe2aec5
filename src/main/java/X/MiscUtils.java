/*
 * Helpers that build hashCode and toString results one field at a time.
 */
package X;

/** Hashing and string helpers of the decompiled value classes. */
public final class MiscUtils {
    private MiscUtils() {}

    /** Folds one more long field into a running hash, as a data class's hashCode does. */
    public static int combineHash(int hash, long value) {
        // For example, hash 1 with value 2 gives 1 * 31 + 2 = 33.
        return hash * 31 + Long.hashCode(value);
    }

    /** Appends the last field and the closing parenthesis, and returns the finished string. */
    public static String appendLongString(StringBuilder builder, long value) {
        builder.append(value);
        builder.append(')');
        // The builder is also left holding the finished text.
        return builder.toString();
    }
}
