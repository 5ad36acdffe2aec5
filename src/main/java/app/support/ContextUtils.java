package app.support;

/** String builder helpers. */
public final class ContextUtils {
    private ContextUtils() {}

    public static String finishWith(String suffix, StringBuilder builder) {
        return builder.append(suffix).toString();
    }
}
