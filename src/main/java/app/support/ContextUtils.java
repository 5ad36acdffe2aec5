package app.support;

import android.util.Pair;

import java.net.URLConnection;

public final class ContextUtils {
    private ContextUtils() {}

    public static String simpleName(Object object) {
        return object.getClass().getSimpleName();
    }

    public static String className(Object object) {
        return object.getClass().getName();
    }

    /** Appends the last part and returns the text. */
    public static String finish(String suffix, StringBuilder builder) {
        return builder.append(suffix).toString();
    }

    public static String finishSql(String suffix, StringBuilder builder) {
        return finish(suffix, builder);
    }

    public static long contentLengthOf(Pair<URLConnection, Long> connection) {
        return connection.second;
    }
}
