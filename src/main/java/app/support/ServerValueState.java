/*
 * Groups waiting futures by param name: await adds one, remove withdraws one, and complete settles
 * all futures under a name with one value.
 */
package app.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** Server reads of one type that wait for a param's value to arrive. */
public final class ServerValueState<T> {
    private final Map<String, List<CompletableFuture<T>>> pending = new HashMap<>();

    public synchronized CompletableFuture<T> await(String name) {
        CompletableFuture<T> future = new CompletableFuture<>();
        pending.computeIfAbsent(name, key -> new ArrayList<>()).add(future);
        return future;
    }

    public synchronized void remove(String name, CompletableFuture<T> future) {
        List<CompletableFuture<T>> waiting = pending.get(name);
        // An entry goes only when its last future leaves, so no empty lists remain.
        if (waiting != null && waiting.remove(future) && waiting.isEmpty()) {
            pending.remove(name);
        }
    }

    public void complete(String name, T value) {
        List<CompletableFuture<T>> waiting;
        synchronized (this) {
            // The list is removed under the lock but completed outside it, so callbacks never run
            // while holding this monitor; with no waiters the value is not kept.
            waiting = pending.remove(name);
        }
        if (waiting != null) {
            for (CompletableFuture<T> future : waiting) {
                future.complete(value);
            }
        }
    }
}
