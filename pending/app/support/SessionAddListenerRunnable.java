/*
 * Registers a DefaultSessionManager as a logout listener on the CurrentViewerModule taken from its
 * module registry, which puts it among the sessions whose stores CurrentViewerReleaseRunnable
 * resets.
 */
package app.support;

import java.util.Collection;

public final class SessionAddListenerRunnable implements Runnable {
    public static final String __redex_internal_original_name = "AnalyticsDefaultImpl$DefaultSessionManager$1";
    public final DefaultSessionManager session;

    public SessionAddListenerRunnable(DefaultSessionManager session) {
        this.session = session;
    }

    @Override
    public void run() {
        DefaultSessionManager manager = this.session;
        CurrentViewerModule module = manager.moduleRegistry.getModule(CurrentViewerModule.class);
        // Nothing happens if the registry has no CurrentViewerModule.
        if (module != null) {
            // Throws once the module's loggedOut flag is set, so no listener joins after logout.
            Preconditions3.checkState(
                    "Tried to add OnLogoutListener after logOut has been called.",
                    !module.loggedOut);
            BundleVersions provider = MainHandlerHolder.instance;
            Collection collection = module.logoutListeners;
            // The contains check keeps each manager in the collection at most once, so running
            // this twice has no extra effect.
            if (!collection.contains(manager)) {
                collection.add(manager);
            }
        }
    }
}
