package app.support;

import android.net.Uri;

public final class Preconditions2 {
    private Preconditions2() {}

    public static String appendUri(Uri uri, String prefix, StringBuilder builder) {
        return builder.append(prefix).append(uri).toString();
    }

    public static StringBuilder joinPath(String first, String separator, String last) {
        return new StringBuilder(first).append(separator).append(last);
    }

    public static String concatParts(String first, String second, String third) {
        return first + second + third;
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T checkState(T value, String message) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
        return value;
    }
}
