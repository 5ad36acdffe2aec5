/*
 * Static dispatchers fixed at class load: the main-thread dispatcher, and a DispatcherHolder built
 * around the default coroutine dispatcher.
 */
package app.support;

import X.DefaultDispatcher;
import X.DispatcherHolder;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** The dispatchers named by what they run on. */
public final class AppDispatchers {
    public static final CoroutineDispatcher mainDispatcher = Dispatchers.getMain();
    /** The dispatcher background work runs on. */
    public static final Object current = new DispatcherHolder(DefaultDispatcher.INSTANCE.coroutineDispatcher);

    private AppDispatchers() {}
}
