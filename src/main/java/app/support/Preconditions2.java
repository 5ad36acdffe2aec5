package app.support;

/** Object description helpers. */
public final class Preconditions2 {
    private Preconditions2() {}

    public static StringBuilder appendClassName(StringBuilder builder, Object value) {
        return builder.append(value.getClass().getSimpleName());
    }
}
