/*
 * Makes coroutine scopes. contextOf wraps any context; as CoroutineScope does, it adds a Job when
 * the context has none. defaultContext gives a LaunchScope on Dispatchers.Default.
 */
package app.support;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/** Coroutine scopes for the app's background work. */
public final class ContextProvider {
    private ContextProvider() {}

    public static CoroutineScope contextOf(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }

    /** A scope on the default (CPU) dispatcher whose launches hand back a JobHandle. */
    public static LaunchScope defaultContext() {
        return new LaunchScope(Dispatchers.getDefault());
    }
}
