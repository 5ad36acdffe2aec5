/*
 * Holds only a public static field; it starts null, and nothing here assigns it.
 */
package app.support;

/** Per-process state of the component checks, made on first use. */
public final class ProcessStateHolder {
    public static ConcurrentMapFactory instance;

    private ProcessStateHolder() {}
}
