/*
 * Each call returns ContextProvider's default launch scope; nothing is cached here.
 */
package X;

import app.support.ContextProvider;
import app.support.LaunchScope;

/** The coroutine scope a module that works in the background is created with. */
public final class DependencyFactory {
    private DependencyFactory() {}

    public static LaunchScope create() {
        return ContextProvider.defaultContext();
    }
}
