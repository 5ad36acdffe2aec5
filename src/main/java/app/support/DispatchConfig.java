/*
 * Exposes the main coroutine dispatcher to Java callers as a static CoroutineContext.
 */
package app.support;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;

/** The dispatcher views' coroutines run on: the main thread. */
public final class DispatchConfig {
    public static final CoroutineContext defaultJob = Dispatchers.getMain();

    private DispatchConfig() {}
}
