/*
 * One static cached thread pool serves as the background executor; both accessors return the same
 * pool.
 */
package app.support;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The executor that runs module work off the calling thread. */
public final class BackgroundExecutor {
    /**
     * A cached pool reuses idle threads and starts a new one whenever none is free.
     */
    private static final ExecutorService INSTANCE = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "BackgroundExecutor");
        // Daemon threads do not keep the JVM alive; every thread gets the same name.
        thread.setDaemon(true);
        return thread;
    });

    private BackgroundExecutor() {}

    public static Executor getInstance() {
        return INSTANCE;
    }

    public static Executor executor() {
        return INSTANCE;
    }
}
