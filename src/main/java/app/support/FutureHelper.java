/*
 * Adapts a Kotlin function to CompletableFuture.thenAccept, so Java code can attach a completion
 * callback.
 */
package app.support;

import java.util.concurrent.CompletableFuture;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Future helpers called as FutureHelper.x(..). */
public final class FutureHelper {
    private FutureHelper() {}

    /** Runs the callback with the future's value once it completes normally; the kind is the caller's tag. */
    public static <T> void addCallback(CompletableFuture<T> future, Function1<? super T, Unit> callback, int kind) {
        // thenAccept fires only on normal completion, so an exceptional or cancelled future never
        // calls back. It runs on the completing thread, or at once on the caller's thread when the
        // future is already done.
        future.thenAccept(callback::invoke);
    }
}
