/*
 * Makes main-thread scopes around a Job the caller gives and cancels them. cancelScope cancels
 * that Job, and with it every coroutine launched in the scope. cancel throws IllegalStateException
 * for a scope without a Job, but createScope always adds one.
 */
package app.support;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/** Scopes of views and managers: on the main thread, ended by cancelScope. */
public final class CoroutineHolder {
    private CoroutineHolder() {}

    public static CoroutineScope createScope(Job job) {
        return CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(job));
    }

    public static void cancelScope(CoroutineScope scope) {
        CoroutineScopeKt.cancel(scope, null);
    }
}
