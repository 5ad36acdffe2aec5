package app.support;

/** String builder helpers. */
public final class SharedHelpers {
    private SharedHelpers() {}

    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }
}
