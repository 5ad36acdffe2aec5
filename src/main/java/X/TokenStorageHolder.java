/*
 * Shares one single-thread executor, so submitted tasks run one at a time in the order they were
 * submitted.
 */
package X;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The background thread on which access tokens are fetched and stored. */
public final class TokenStorageHolder {
    public static final Executor storage = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "AccessTokenStorage");
        // The thread is a daemon, so this idle worker never keeps the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    private TokenStorageHolder() {}
}
