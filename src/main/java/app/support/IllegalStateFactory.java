/*
 * Returns a new IllegalStateException without a message; the caller has to throw it.
 */
package app.support;

/** Exceptions for states the code does not expect. */
public final class IllegalStateFactory {
    private IllegalStateFactory() {}

    public static IllegalStateException create() {
        return new IllegalStateException();
    }
}
