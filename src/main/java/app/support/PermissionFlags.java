/*
 * Exposes one shared Executor that runs each task synchronously inside execute, with no queue.
 */
package app.support;

import java.util.concurrent.Executor;

/** Where permission lookups call back: on the calling thread. */
public final class PermissionFlags {
    public static final Executor EXECUTOR = Runnable::run;

    private PermissionFlags() {}
}
