/*
 * Formats log messages in a way that does not depend on the device locale.
 */
package support;

import java.util.Locale;

/** Log message formatting. */
public final class FormatUtil {
    private FormatUtil() {}

    /** Formats with the root locale; flags is unused. */
    public static String format(String format, Object[] args, int flags) {
        // With no arguments, the format is returned as is, so a stray percent sign is not parsed.
        // Otherwise Locale.ROOT keeps the output fixed: "%.1f" with 1.5 gives "1.5".
        return args.length == 0 ? format : String.format(Locale.ROOT, format, args);
    }
}
