/*
 * When run, resets the session store of each DefaultSessionManager registered as a logout listener
 * on the module, and only then releases the module's logoutLock.
 */
package app.support;

import java.util.Iterator;

public final class CurrentViewerReleaseRunnable implements Runnable {
    public static final String __redex_internal_original_name = "CurrentViewerModule$1";
    public final CurrentViewerModule module;

    public CurrentViewerReleaseRunnable(CurrentViewerModule module) {
        this.module = module;
    }

    @Override
    public void run() {
        CurrentViewerModule module = this.module;
        Iterator it = module.logoutListeners.iterator();
        while (it.hasNext()) {
            // Entries are cast to DefaultSessionManager, so any other type in the collection
            // throws ClassCastException.
            DefaultSessionManager session = (DefaultSessionManager) it.next();
            DefaultSessionManager lock = session;
            // The reset runs under the session's own monitor, so it cannot overlap other code
            // synchronized on the same session.
            synchronized (lock) {
                lock.sessionStore.reset();
            }
        }
        module.logoutLock.release();
    }
}
