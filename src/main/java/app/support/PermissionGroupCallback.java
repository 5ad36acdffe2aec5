/*
 * Turns a callback into a CompletableFuture: the first accept completes the future, and later
 * calls leave its value unchanged.
 */
package app.support;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/** Completes a future with the platform permission group it is told. */
public final class PermissionGroupCallback implements Consumer<String> {
    public final CompletableFuture<String> future;

    public PermissionGroupCallback(CompletableFuture<String> future, int flags) {
        this.future = future;
    }

    @Override
    public void accept(String group) {
        future.complete(group);
    }
}
