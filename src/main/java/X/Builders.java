/*
 * Returns a fresh, empty StringBuilder on every call; builders are never shared.
 */
package X;

/** String builder helpers. */
public final class Builders {
    private Builders() {}

    public static StringBuilder newBuilder() {
        return new StringBuilder();
    }
}
