/*
 * An Executor that hands every task unchanged to the storage executor it wraps.
 */
package X;

import java.util.concurrent.Executor;

/** Runs the access token module's fetches on the token storage thread; one per process. */
public final class AccessTokenStore implements Executor {
    public static AccessTokenStore instance;

    private final Executor storage;

    public AccessTokenStore(Executor storage) {
        this.storage = storage;
    }

    @Override
    public void execute(Runnable task) {
        // Adds no queuing of its own, so ordering and threading are whatever the storage executor
        // provides.
        storage.execute(task);
    }
}
