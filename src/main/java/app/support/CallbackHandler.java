/*
 * Immutable bundle of the executor a download's result runs on, an opaque config object and a
 * flags int, all fixed when it is built.
 */
package app.support;

import java.util.concurrent.Executor;

/** Where a download's outcome is handed to its subscriber. */
public final class CallbackHandler {
    public final Executor scheduler;
    public final Object config;
    public final int flags;

    public CallbackHandler(Executor scheduler, Object config, int flags) {
        this.scheduler = scheduler;
        this.config = config;
        this.flags = flags;
    }
}
