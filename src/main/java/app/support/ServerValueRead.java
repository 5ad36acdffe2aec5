/*
 * Wraps a future with a wait policy. getResult blocks the calling thread, turns a timeout or an
 * interrupt into the fallback's value, and rethrows the failure the future completed with.
 */
package app.support;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

/** A server read: its value once it arrives; past the timeout, the fallback's value. */
public final class ServerValueRead<T> {
    public final CompletableFuture<T> future;
    public final Integer timeoutInMs;
    public final Supplier<T> fallback;

    public ServerValueRead(CompletableFuture<T> future, Integer timeoutInMs, Supplier<T> fallback) {
        this.future = future;
        this.timeoutInMs = timeoutInMs;
        this.fallback = fallback;
    }

    /** Blocks until the value arrives; a null timeout waits without limit. */
    public T getResult() {
        try {
            // For example, with timeoutInMs 500 and no value within 500 ms, the call returns the
            // fallback; the future itself is left pending.
            return timeoutInMs == null ? future.get() : future.get(timeoutInMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            return fallback.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get() cleared, so code further up still sees the
            // interruption.
            Thread.currentThread().interrupt();
            return fallback.get();
        } catch (ExecutionException e) {
            throw CollectionUtils.wrapThrowable(e.getCause());
        }
    }
}
