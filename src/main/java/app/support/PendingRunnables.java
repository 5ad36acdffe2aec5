/*
 * Holds runnables until onConnected, then runs them in the order they were added. After that, add
 * runs each new runnable at once on the caller's thread.
 */
package app.support;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Work waiting for a service connection; run in order once it is connected. */
public final class PendingRunnables {
    public final AtomicBoolean connected = new AtomicBoolean();
    private final List<Runnable> queue = new ArrayList<>();

    public void add(Runnable runnable) {
        // The check and the enqueue share the lock with onConnected, so nothing added at the same
        // time is stranded in the queue.
        synchronized (this) {
            if (!connected.get()) {
                queue.add(runnable);
                return;
            }
        }
        runnable.run();
    }

    public synchronized void remove(Runnable runnable) {
        queue.remove(runnable);
    }

    public void onConnected() {
        List<Runnable> ready;
        synchronized (this) {
            connected.set(true);
            ready = new ArrayList<>(queue);
            queue.clear();
        }
        // Runs outside the lock, so other threads calling add are not held up by slow work.
        for (Runnable runnable : ready) {
            runnable.run();
        }
    }
}
