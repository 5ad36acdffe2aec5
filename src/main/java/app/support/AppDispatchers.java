package app.support;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** The dispatchers named by what they run on. */
public final class AppDispatchers {
    public static final CoroutineDispatcher mainDispatcher = Dispatchers.getMain();

    private AppDispatchers() {}
}
