package app.support;

/** Key and message building. */
public final class Preconditions2 {
    private Preconditions2() {}

    public static StringBuilder buildKey(Object first, Object second, Object third) {
        return new StringBuilder().append(first).append(second).append(third);
    }
}
