package app.support;

import android.net.Uri;

/** Object description helpers. */
public final class Preconditions2 {
    private Preconditions2() {}

    public static StringBuilder appendClassName(StringBuilder builder, Object value) {
        return builder.append(value.getClass().getSimpleName());
    }

    public static String appendUri(Uri uri, String prefix, StringBuilder builder) {
        return builder.append(prefix).append(uri).toString();
    }

    public static StringBuilder joinPath(String first, String separator, String last) {
        return new StringBuilder(first).append(separator).append(last);
    }

    public static StringBuilder buildKey(Object first, Object second, Object third) {
        return new StringBuilder().append(first).append(second).append(third);
    }
}
