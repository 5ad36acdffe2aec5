/*
 * Wraps StringBuilder construction with initial text.
 */
package support;

/** String builder helpers. */
public final class BuilderHelpers {
    private BuilderHelpers() {}

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder(text);
    }
}
