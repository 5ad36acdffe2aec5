/*
 * Makes the shared annotation store the tracing module's default, so writers and the reader use
 * one instance.
 */
package X;

import app.support.CometAnnotationStore;

/** Defaults of the comet tracing module. */
public final class CometTracingDefaults {
    /** The store the JS tracer drains (getLoggedAnnotations). */
    public static final CometAnnotationStore DEFAULT_STORE = CometAnnotationStore.INSTANCE;

    private CometTracingDefaults() {}
}
